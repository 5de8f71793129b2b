/*
 * Opens a native date picker for a web page and sends the chosen date back to JavaScript. execute
 * reads the selector and the optional year, month and day from the first argument, falls back to
 * the device's current date when any of them is empty, and shows the dialog. The listener later
 * writes a zero-padded date into the same JSON object and passes it to calendarCallback. The
 * request object is held in a field, so the listener always answers with the object from the most
 * recent execute call.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jalvirex.mobile.account.base.utils.StringHelper;

import java.util.Calendar;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历插件
 * @ClassName: CalendarPlugin
 * 
 */
public class CalendarPlugin extends CordovaPlugin {

	CordovaWebView cordovaWebView;
	String selector;
	int nYear, nMonth, nDay;
	JSONObject jsonObject;
	
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;
		
		jsonObject = args.getJSONObject(0);
		// 构造输入框标识符
		selector = jsonObject.getString("selector");
		// 判断标识符是否为空
		if (StringHelper.isEmpty(selector)) {
			// An empty selector fails the call and returns false without showing a picker.
			callbackContext.error("参数[0]:类型不能为空");
		} else {
			cordovaWebView = this.webView;
			// 传过来的参数为空，则加载手机本地时间
			if (StringHelper.isEmpty(jsonObject.getString("year"))
					|| StringHelper.isEmpty(jsonObject.getString("month"))
					|| StringHelper.isEmpty(jsonObject.getString("day"))) {
				Calendar calendar = Calendar.getInstance();
				nYear = calendar.get(Calendar.YEAR);
				nMonth = calendar.get(Calendar.MONTH);
				nDay = calendar.get(Calendar.DAY_OF_MONTH);
				
			} else {
				// Month text is 1-based and a leading zero is stripped, so "07" becomes 7 and then
				// picker index 6, while "12" gives 11; day text is used as is after the same
				// stripping.
				nYear = Integer.valueOf(jsonObject.getString("year"));
				// 如果month以0开头，则取后一位
				if (jsonObject.getString("month").startsWith("0")) {
					nMonth = Integer.valueOf(jsonObject.getString("month").substring(1, 2)) - 1;
				} else {
					nMonth = Integer.valueOf(jsonObject.getString("month")) - 1;
				}
				// 如果day以0开头，则取后一位
				if (jsonObject.getString("day").startsWith("0")) {
					nDay = Integer.valueOf(jsonObject.getString("day").substring(1, 2));
				} else {
					nDay = Integer.valueOf(jsonObject.getString("day"));
				}
			}
			// 初始化日历对话框
			DatePickerDialog datePickerDialog = new DatePickerDialog(cordova.getActivity(), dateListener, nYear, nMonth, nDay);
			datePickerDialog.show();
			// 返回调用成功的标识符
			bReturn = true;
		}
		
		return bReturn;
	}
	
	//修改选择日期之后的监听
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int nYear, int nMonthOfYear, int nDayOfMonth) {
			String date, strMonthOfYear, strdayOfMonth;
			// 获取的月份从0开始，所以需要+1
			nMonthOfYear = nMonthOfYear + 1;
			// Month and day are each padded with a zero when below 10 so both parts have two
			// digits, e.g. month index 2 and day 5 yield the parts 03 and 05.
			if (nMonthOfYear < 10 && nDayOfMonth < 10) {
				strMonthOfYear = "0" + nMonthOfYear;
				strdayOfMonth = "0" + nDayOfMonth;
				date = nYear + "-" + strMonthOfYear + "-" + strdayOfMonth;
			} else if (nDayOfMonth < 10) {
				strdayOfMonth = "0" + nDayOfMonth;
				date = nYear + "-" + nMonthOfYear + "-" + strdayOfMonth;
			} else if (nMonthOfYear < 10) {
				strMonthOfYear = "0" + nMonthOfYear;
				date = nYear + "-" + strMonthOfYear + "-" + nDayOfMonth;
			} else {
				date = nYear + "-" + nMonthOfYear + "-" + nDayOfMonth;
			}
			try {
				jsonObject.put("date", date);
				// 回调给javascript
				webView.sendJavascript("calendarCallback(" + JSONObject.quote(jsonObject.toString()) + ")");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
