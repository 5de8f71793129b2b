/*
 * Turns recognition output into identity-card fields from one of two sources: a CardResult's
 * keyword items, or a compact tagged byte buffer. fromXml chains CardResult.parseXml into
 * fromCardResult without bitmaps, and fromCardResult also carries over the result's bitmaps and
 * occlusion. The type field records which side was read and decides which fields fromBytes
 * requires before it returns a card. Parcelling carries type, the text fields and occlusion, but
 * no bitmaps.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

public final class IdCard implements Parcelable{
	public static boolean enabled;
	public int type;// 1表示正面（姓名面），2表示背面（签发机关面）
	public String idNumber;
	public String birthDate;
	public String name;
	public String gender;
	public String address;
	public String ethnicity;
	public String issueAuthority;
	public String validPeriod;
	public Bitmap photoBitmap;
	public Bitmap imageBitmap = null;
	public Bitmap cardBitmap = null;
	public int occlusion;

	public IdCard() {
		type = 0;
	}

	// 使用识别结果构建
	public static IdCard fromCardResult(CardResult cardResult) {
		IdCard idCard = new IdCard();
		idCard.cardBitmap = cardResult.cardBitmap;
		idCard.imageBitmap = cardResult.imageBitmap;
		idCard.occlusion = cardResult.occlusion;
		int xMin = cardResult.boundaryOoi;
		int yMin = cardResult.extractImageMode;
		Iterator<OcrItem> it = cardResult.items.iterator();
		Rect bounds = null;
		while (it.hasNext()) {
			OcrItem t = (OcrItem) it.next();
			if (t.keyWord.equals("姓名")) {
				idCard.type = 1;
				idCard.name = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("性别")) {
				idCard.gender = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("民族")) {
				idCard.ethnicity = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("住址")) {
				idCard.address = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("公民身份号码")) {
				idCard.idNumber = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("出生日期")) {
				idCard.birthDate = t.ocrText;
			}
			if (t.keyWord.equals("人脸区域")) {
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("签发机关")) {
				idCard.type = 2;
				idCard.issueAuthority = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("有效日期")) {
				idCard.validPeriod = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}

		}
		return idCard;
	}

	public void setSource(String source) {
	}

	// 从识别结果XML转换为证件信息
	public static IdCard fromXml(String xml) {
		CardResult r = new CardResult();
		r.parseXml(xml, null, null);
		return IdCard.fromCardResult(r);
	}

	public void setSerialNo(String serialNo) {
	}

	// 首字节为类型，其后每项为一字节标签加 GBK 文本，以空格分隔
	public static IdCard fromBytes(byte[] bytes, int length) {
		IdCard result = new IdCard();
		result.type = bytes[0];
		int index = 1;
		String value = null;
		// Each pass consumes one tag byte, the text up to the next 0x20, and that space. For
		// example, type byte 1, tag 0x22 at offset 1, text at offsets 2 and 3 and a space at 4
		// give valueLength 2, a name from offsets 2 to 3, and the next tag read at offset 5.
		while (index < length) {
			int valueOffset = index;
			byte tag = bytes[index++];
			int valueLength = 0;
			while (index < length) {
				valueLength++;
				if (bytes[++index] == 0x20)
					break;
			}
			index++;
			try {
				// valueOffset points at the tag, so the text starts one byte after it.
				value = new String(bytes, valueOffset + 1, valueLength, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (tag == 0x21) {
				result.idNumber = value;
				// Positions 6 to 13 of the number form the birth date: digits 19900101 there give
				// 1990-01-01. A number shorter than 14 characters throws here.
				result.birthDate = value.substring(6, 10) + "-" + result.idNumber.substring(10, 12) + "-"
						+ result.idNumber.substring(12, 14);
			} else if (tag == 0x22) {
				result.name = value;
			} else if (tag == 0x23) {
				result.gender = value;
			} else if (tag == 0x24) {
				result.ethnicity = value;
			} else if (tag == 0x25) {
				result.address = value;
			} else if (tag == 0x26) {
				result.issueAuthority = value;
			} else if (tag == 0x27) {
				result.validPeriod = value;
			}
		}

		// The front side needs all five personal fields, and the back side needs both issue
		// fields. Type 0 is rejected, and any other type byte skips these checks.
		if (result.type == 1) {
			if (result.idNumber == null || result.name == null || result.ethnicity == null || result.gender == null
					|| result.address == null) {
				return null;
			}
		} else if (result.type == 2) {
			if (result.issueAuthority == null || result.validPeriod == null) {
				return null;
			}
		} else if (result.type == 0) {
			return null;
		}

		// The front side also needs an 18-character number and a name of at least two characters.
		if (result.type == 1) {
			if (result.idNumber.length() != 18) {
				return null;
			}
			if (result.name.length() < 2) {
				return null;
			}
		}

		return result;
	}

	/**
	 * Replaces both references; passing null clears the matching bitmap.
	 */
	public void setBitmaps(Bitmap cardImage, Bitmap photoImage) {
		if (cardBitmap != null) {
			cardBitmap = null;
		}
		cardBitmap = cardImage;
		if (imageBitmap != null) {
			imageBitmap = null;
		}
		imageBitmap = photoImage;
	}

	@Override
	public String toString() {
		// Unset fields print as the text null.
		return name + "\t" + gender + "\t" + ethnicity + "\t" + birthDate + "\n" + address + "\t" + idNumber + "\n"
				+ issueAuthority + "\t" + validPeriod;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the private constructor's reads, and no bitmaps are written,
		// so an unparceled card has none.
		dest.writeInt(type);
		dest.writeString(idNumber);
		dest.writeString(birthDate);
		dest.writeString(name);
		dest.writeString(gender);
		dest.writeString(address);
		dest.writeString(ethnicity);
		dest.writeString(issueAuthority);
		dest.writeString(validPeriod);
		dest.writeInt(occlusion);
	}

	private IdCard(Parcel source) {
		type = source.readInt();
		idNumber = source.readString();
		birthDate = source.readString();
		name = source.readString();
		gender = source.readString();
		address = source.readString();
		ethnicity = source.readString();
		issueAuthority = source.readString();
		validPeriod = source.readString();
		occlusion = source.readInt();
	}

	public static final Creator<IdCard> CREATOR = new Creator<IdCard>() {

		@Override
		public IdCard createFromParcel(Parcel source) {
			return new IdCard(source);
		}

		@Override
		public IdCard[] newArray(int size) {
			return new IdCard[size];
		}

	};

}
