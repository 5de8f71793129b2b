/*
 * Holds the text fields of a vehicle license, filled in fromCardResult by matching a CardResult's
 * OCR items against fixed keywords. Each field is a plain string with no parsing or validation, so
 * dates and codes keep the recognized text as it is. Parcelling writes and reads the ten fields in
 * one fixed order, and no bitmap is kept on this type.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

public final class VehicleLicense implements Parcelable {
	public String plateNumber;
	public String vehicleType;
	public String owner;
	public String address;
	public String brandModel;
	public String usage;
	public String engineNumber;
	public String vehicleIdCode;
	public String registerDate;
	public String issueDate;

	/**
	 * Every field stays null until fromCardResult or the parcel constructor fills it.
	 */
	public VehicleLicense() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads in the private constructor; changing one side alone
		// shifts every later field.
		dest.writeString(plateNumber);
		dest.writeString(vehicleType);
		dest.writeString(owner);
		dest.writeString(address);
		dest.writeString(brandModel);
		dest.writeString(usage);
		dest.writeString(engineNumber);
		dest.writeString(vehicleIdCode);
		dest.writeString(registerDate);
		dest.writeString(issueDate);
	}

	/**
	 * The reads follow exactly the order writeToParcel wrote, so each string lands in the field it
	 * came from.
	 */
	private VehicleLicense(Parcel source) {
		plateNumber = source.readString();
		vehicleType = source.readString();
		owner = source.readString();
		address = source.readString();
		brandModel = source.readString();
		usage = source.readString();
		engineNumber = source.readString();
		vehicleIdCode = source.readString();
		registerDate = source.readString();
		issueDate = source.readString();
	}

	public static final Parcelable.Creator<VehicleLicense> CREATOR = new Parcelable.Creator<VehicleLicense>() {

		@Override
		public VehicleLicense createFromParcel(Parcel source) {
			return new VehicleLicense(source);
		}

		@Override
		public VehicleLicense[] newArray(int size) {
			return new VehicleLicense[size];
		}

	};

	// 使用识别结果构建行驶证信息
	public static VehicleLicense fromCardResult(CardResult cardResult) {
		VehicleLicense vehicleLicense = new VehicleLicense();
		Bitmap vehicleLicenseImage = cardResult.imageBitmap;
		Rect bounds = null;
		Iterator<OcrItem> it = cardResult.items.iterator();
		while (it.hasNext()) {
			OcrItem t = (OcrItem) it.next();
			if (t.keyWord.equals("车牌号码")) {
				vehicleLicense.plateNumber = t.ocrText;
				// rect must be four comma-separated integers. Fewer parts or non-numeric text
				// throws here, and nothing in this method catches the exception, so it reaches the
				// caller.
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("车辆类型")) {
				vehicleLicense.vehicleType = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("所有人")) {
				vehicleLicense.owner = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("住址")) {
				vehicleLicense.address = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("品牌型号")) {
				vehicleLicense.brandModel = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("使用性质")) {
				vehicleLicense.usage = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("车辆识别代码")) {
				vehicleLicense.vehicleIdCode = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("发动机号")) {
				vehicleLicense.engineNumber = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("注册日期")) {
				vehicleLicense.registerDate = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
			if (t.keyWord.equals("发证日期")) {
				vehicleLicense.issueDate = t.ocrText;
				String[] itemBounds = t.rect.split(",");
				bounds = new Rect(Integer.parseInt(itemBounds[0]), Integer.parseInt(itemBounds[1]), Integer
						.parseInt(itemBounds[2]), Integer.parseInt(itemBounds[3]));
			}
		}
		return vehicleLicense;
	}

	@Override
	public String toString() {
		// Fields appear one per line in the same order as the parcel, and unset fields print as
		// the text null.
		return plateNumber + "\n" + vehicleType + "\n" + owner + "\n" + address + "\n" + brandModel + "\n" + usage
				+ "\n" + engineNumber + "\n" + vehicleIdCode + "\n" + registerDate + "\n" + issueDate;
	}
}
