/*
 * Decodes socket response bytes as GBK text, trims surrounding whitespace and parses one JSON
 * object. Failures become NetException -999110 for the encoding and -999111 for malformed JSON.
 * SocketException turns those into a connection-interrupted message and a data-format message.
 */
package com.caldalor.framework.light;

import com.caldalor.networking.mgr.PayloadCodec;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.RequestBody;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser implements PayloadCodec {
    @Override
    public JSONObject decodeChecked(byte[] bytes, int i) throws NetException {
        try {
            String m = new String(bytes, "GBK");
            return new JSONObject(m.trim());
        } catch (UnsupportedEncodingException e) {
            throw new NetException(-999110, e);
        } catch (JSONException e) {
            throw new NetException(-999111, e);
        }
    }

    @Override
    public Object decode(byte[] body, int flag) {
        // Returns null for every input, as do the two methods after it, and the int argument of
        // decodeChecked above is never read.
        return null;
    }

    @Override
    public String convertLegacy(String request) {
        return null;
    }

    @Override
    public JSONObject decodeWithContext(byte[] bytes, RequestBody requestBody, MessageHeader messageHeader) {
        return null;
    }
}
