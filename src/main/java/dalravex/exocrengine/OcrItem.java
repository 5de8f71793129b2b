/*
 * Holds one recognized field: an id, the keyword naming the field, its text, and rect as a
 * comma-separated left,top,right,bottom string that the card classes split into a Rect. All four
 * are parcelled in one fixed order, and the private constructor reads them back in that order.
 */
package dalravex.exocrengine;

import android.os.Parcel;
import android.os.Parcelable;

public class OcrItem implements Parcelable {
	public int itemId;
	public String keyWord;
	public String ocrText;
	public String rect;

	@Override
	public int describeContents() {
		return 0;
	}

	public OcrItem() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemId);
		dest.writeString(keyWord);
		dest.writeString(ocrText);
		dest.writeString(rect);

	}

	public static final Parcelable.Creator<OcrItem> CREATOR = new Parcelable.Creator<OcrItem>() {

		@Override
		public OcrItem createFromParcel(Parcel source) {
			return new OcrItem(source);
		}

		@Override
		public OcrItem[] newArray(int size) {
			return new OcrItem[size];
		}

	};

	private OcrItem(Parcel source) {
		itemId = source.readInt();
		keyWord = source.readString();
		ocrText = source.readString();
		rect = source.readString();
	}

}
