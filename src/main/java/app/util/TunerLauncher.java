/*
 * Sends set-top box key presses over infrared. loadKeyMap fills the static keyMap from the JSON
 * object for a named device, parsed from the text returned by FileStore(context).read. sendKey creates an
 * IrTransmitter and chooses ConsumerIr or irda by API level. sendSequence sends each character of
 * a number as its own key from an AsyncTask background thread, pausing between keys.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import com.android.binary.view.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TunerLauncher {
    public static TunerLauncher INSTANCE = new TunerLauncher();
    public static Map<String, String> keyMap = new HashMap<>();
    private Context context;

    public void loadKeyMap(String name, Context context) {
        this.context = context;
        Logger.log("IR Device " + name);
        // Loads only once per process: after the first successful fill, later calls keep the old
        // map even when given another device name.
        if (keyMap.size() != 0) return;

        keyMap.clear();
        JSONObject deviceConfig;
        // Parse and lookup errors are logged. A missing device entry leaves keyMap empty, so
        // nothing is sent and the next call tries again.
        try {
            JSONObject irConfig = new JSONObject(new com.loopj.android.image.FileStore(context).read("tatasky-i"));
            deviceConfig = irConfig.getJSONObject(name);

            Iterator<String> iter = deviceConfig.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    String value = deviceConfig.getString(key);
                    keyMap.put(key, value);
                    Logger.log("key " + key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.log("IR keys not loaded: " + e);
        }
    }

    public void sendKey(String key, final Context context) {

        Logger.log("IR value :" + key.length());
        IrTransmitter irTx = new IrTransmitter(context);
        Button button = new Button(context);
        button.setId(2);
        // Uses the same API-19 split as IrTransmitter's constructor, so the send method matches
        // the service that instance set up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            irTx.sendConsumerIr(button, key);
        } else {
            irTx.sendIrdaCode(button, key);
        }
    }

    public void sendSequence(String number, final Context context) {
        loadKeyMap("HD PVR", context);
        if (keyMap.isEmpty()) return;

        SequenceSender task = new SequenceSender();
        task.execute(number);
    }

    private class SequenceSender extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String number = params[0];
            int delay = 300;
            for (int i = 0; i < number.length(); i++) {
                // A character with no key in the map is skipped.
                String key = keyMap.get("" + number.charAt(i));
                if (key != null) sendKey(key, context);
                try {
                    // For "123" the waits are 300, 400 and 300 ms; only the second-to-last
                    // character gets 400.
                    Thread.sleep(i == number.length() - 2 ? 400 : delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

}
