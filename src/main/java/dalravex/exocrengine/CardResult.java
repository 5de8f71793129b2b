/*
 * Holds one recognition result parsed from XML: the root element's card attributes plus an ordered
 * list of OcrItem entries, each a keyword, recognized text and a comma-separated rectangle.
 * parseXml fills the object and also stores the two bitmaps it is handed, and getAllText and
 * toString read the item list back. Parcelling carries the four integer attributes and the items,
 * but not occlusion, the bitmaps or the face rectangle.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CardResult implements Parcelable {
	public int cardTypeId;
	public int pageType;
	public int occlusion;
	public int boundaryOoi;
	public int extractImageMode;
	public Bitmap imageBitmap;
	public Bitmap cardBitmap;

	/**
	 * Emptied and refilled for each CONTENT element parseXml meets, so only the last such
	 * element's items remain.
	 */
	public ArrayList<OcrItem> items = new ArrayList<OcrItem>();
	private Rect faceRect;

	/**
	 * Each item's text is followed by a newline: items with text A and B give "A\nB\n", and an
	 * empty list gives an empty string.
	 */
	public String getAllText() {
		String text = "";
		Iterator<OcrItem> it = items.iterator();
		while (it.hasNext()) {
			OcrItem item = (OcrItem) it.next();
			text = text + item.ocrText + "\n";
		}
		return text;
	}

	/**
	 * Returns true only when the root is CARD, its required attributes parse and it has at least
	 * one child node. Any parse, number or missing-attribute error is caught and gives false, and
	 * the bitmaps are kept even then because they are stored first.
	 */
	public boolean parseXml(String xmlText, Bitmap cardBitmap, Bitmap imageBitmap) {
		if (this.cardBitmap != null) {
			this.cardBitmap = null;
		}
		this.cardBitmap = cardBitmap;
		this.imageBitmap = imageBitmap;
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE，防止外部实体注入；解析器不支持时忽略
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The parser decodes these bytes by the encoding the XML declaration names, defaulting
			// to UTF-8, so non-ASCII text reads correctly only when the declaration names GBK.
			byte[] bs = xmlText.getBytes("gbk");
			ByteArrayInputStream bis = new ByteArrayInputStream(bs);
	
			Document doc = db.parse(bis);
			Element root = doc.getDocumentElement();
			if (root.getNodeName().compareToIgnoreCase("CARD") == 0) {
				// A missing cardtypeid or pagetype makes getNamedItem return null, and the
				// resulting exception ends the parse with false.
				cardTypeId = Integer.valueOf(root.getAttributes().getNamedItem("cardtypeid").getNodeValue()).intValue();
				pageType = Integer.valueOf(root.getAttributes().getNamedItem("pagetype").getNodeValue()).intValue();
				// When an optional attribute is absent, its field keeps its previous value, which
				// is 0 on a new object.
				if (root.getAttributes().getNamedItem("boundaryooi") != null) {
					boundaryOoi = Integer.valueOf(root.getAttributes().getNamedItem("boundaryooi").getNodeValue()).intValue();
				}
				if (root.getAttributes().getNamedItem("extractimagemode") != null) {
					extractImageMode = Integer.valueOf(root.getAttributes().getNamedItem("extractimagemode").getNodeValue()).intValue();
				}
				// Only card type 1000 reads occlusion, and for that type the attribute is
				// required.
				if (cardTypeId == 1000) {
					occlusion = Integer.valueOf(root.getAttributes().getNamedItem("occlusion").getNodeValue()).intValue();
				}
				// Whitespace between elements counts as child nodes, so this check rejects only an
				// empty root.
				NodeList nodeList = root.getChildNodes();
				if (nodeList.getLength() < 1)
					return false;
				for (int m = 0; m < nodeList.getLength(); m++) {
					Node node = nodeList.item(m);
					if (node.getNodeName().compareToIgnoreCase("CONTENT") == 0) {
						items.clear();
						NodeList nodeList_c = node.getChildNodes();
						for (int i = 0; i < nodeList_c.getLength(); i++) {
							Node node_c = nodeList_c.item(i);
							// Names match case-insensitively; text nodes and other elements are
							// skipped.
							if (node_c.getNodeName().compareToIgnoreCase("OCRItem") == 0) {
								OcrItem item = new OcrItem();
								// Every OCRItem needs ItemID, KeyWord, OCRText and rect. A missing
								// one aborts the parse with false, but the items already added
								// stay in the list.
								item.itemId = Integer.valueOf(node_c.getAttributes().getNamedItem("ItemID").getNodeValue()).intValue();
								item.keyWord = node_c.getAttributes().getNamedItem("KeyWord").getNodeValue();
								item.ocrText = node_c.getAttributes().getNamedItem("OCRText").getNodeValue();

								item.rect = node_c.getAttributes().getNamedItem("rect").getNodeValue();

								items.add(item);
								if (item.keyWord.equals("人脸区域")) {
									// rect is read as left,top,right,bottom, so "10,20,110,160"
									// gives a 100 by 140 face rectangle.
									String[] itemRect = item.rect.split(",");
									faceRect = new Rect(Integer.parseInt(itemRect[0]), Integer.parseInt(itemRect[1]), Integer
											.parseInt(itemRect[2]), Integer.parseInt(itemRect[3]));
								}
							}
						}
					}
				}
				if(imageBitmap==null){
					return true;
				}
				if (faceRect != null) {
					try{
						Bitmap.createBitmap(imageBitmap, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
					}catch(Exception e)
					{
						
					}
				}
				return true;
	
			}
			return false;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String toString() {
		String string = "boundAryooi" + boundaryOoi + "\nextractImageMode" + extractImageMode + "\n";
		string += "CardType:" + cardTypeId + ", PageType:" + pageType + "\n";
		string += "ItemCount:" + items.size() + "\n";
		Iterator<OcrItem> i = items.iterator();
		while (i.hasNext()) {
			OcrItem t = (OcrItem) i.next();
			string += "ItemID:" + t.itemId + ", KeyWord:" + t.keyWord + ", OCRText:" + t.ocrText + "\n";
		}
		return string;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in the private constructor.
		dest.writeInt(cardTypeId);
		dest.writeInt(pageType);
		dest.writeInt(boundaryOoi);
		dest.writeInt(extractImageMode);
		dest.writeList(items);
	}

	public static final Parcelable.Creator<CardResult> CREATOR = new Parcelable.Creator<CardResult>() {

		@Override
		public CardResult createFromParcel(Parcel source) {
			return new CardResult(source);
		}

		@Override
		public CardResult[] newArray(int size) {
			return new CardResult[size];
		}

	};

	private CardResult(Parcel source) {
		cardTypeId = source.readInt();
		pageType = source.readInt();
		boundaryOoi = source.readInt();
		extractImageMode = source.readInt();
		// OcrItem's class loader lets the list's Parcelable elements be recreated.
		items = source.readArrayList(OcrItem.class.getClassLoader());
	}

	public CardResult() {
	}
}
