/*
 * Sends infrared codes through ConsumerIrManager on API 19 and above, or on older builds through a
 * write_irsend method found by reflection on the "irda" system service. Codes arrive either as
 * comma-separated numbers or as space-separated Pronto hex. sendConsumerIr turns the comma form
 * into Pronto hex, turns Pronto hex into a comma list that starts with the frequency, scales the
 * durations per device, and then transmits. pulses, hexBuffer and addLeadingPulses are static, so
 * all instances share them.
 */
package app.util;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class IrTransmitter {
    Context context;
    ConsumerIrManager consumerIr;


    static int[] pulses;

    //Prepends "1,1," to comma-separated codes before sending
    public static boolean addLeadingPulses = true;


    static StringBuffer hexBuffer = new StringBuffer();

    public IrTransmitter(Context context) {

        this.context = context;
        new SparseArray<>();


        // ConsumerIrManager exists from API 19 onward, so only one of consumerIr or
        // irService/writeMethod is set on any instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            initConsumerIr();
        else
            initIrdaService();

    }


    //Print a value as a 4-digit hex number

    static final private char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };


    /**
     * Writes the low 16 bits as four upper-case hex digits: 300 gives "012C", and 65536 gives
     * "0000".
     */
    public static String toHex4(int val) {
        StringBuilder str = new StringBuilder(4);
        str.setLength(4);
        for (int i = 3; i >= 0; --i) {
            str.setCharAt(i, HEX_DIGITS[val & 0xf]);
            val >>= 4;
        }
        return str.toString();
    }

    /**
     * Scales the array in place and returns that same array. Mode 1 converts carrier cycles to
     * microseconds: 20 cycles at 38380 Hz gives 20*1000000/38380 = 521. Mode 2 multiplies by the
     * fixed factor and rounds up, so 20 gives 526.
     */
    static int[] scalePulses(int[] pulse, int freqNum) {
        int mode = getTimingMode();

        if (mode != 0) {

            for (int i = 0; i < pulse.length; ++i) {

                if (mode == 1)
                    pulse[i] = (int) ((long) pulse[i] * 1000000L / (long) freqNum);     //cycles to microseconds

                else if (mode == 2)
                    pulse[i] = (int) Math.ceil((double) pulse[i] * 26.27272727272727);    //for Samsung devices
            }
        }
        return pulse;
    }


    //Scaling mode for the pulses: 0 none, 1 cycles to microseconds, 2 Samsung factor
    static int getTimingMode() {

        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC"))
            return 1;


        // HTC always gets mode 1. Otherwise API 21 and above gets 1, Samsung on API 19 or 20
        // chooses by release string, and all others get 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)          //For Android 5.0 and above
            return 1;
        else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            String lastVer = android.os.Build.VERSION.RELEASE;
            int lastVerDot = lastVer.lastIndexOf(".");

            // Uses the text after the last dot: "4.4.2" gives mode 0 and "4.4.4" gives mode 2. A
            // non-numeric part throws NumberFormatException.
            String ver = android.os.Build.VERSION.RELEASE.substring(lastVerDot + 1);
            if (Integer.valueOf(ver) >= 3)           //if Ver 4.4.3 or above
                return 2;

            else
                return 0;
        } else
            return 0;
    }


    /**
     * Drops the first and last parsed values and prefixes a fixed three-word header. For example,
     * "1,1,20,40,60" becomes "0000 006c 0022 0001 0014 0028 ".
     */
    String toProntoHex(String codes) {

        hexBuffer = new StringBuffer();

        pulses = parseIntList(codes);


        for (int p = 1; p < pulses.length - 1; p++) {
            String hex = toHex4(pulses[p]);
            hexBuffer.append(hex + " ");
        }
        return "0000 006c 0022 " + hexBuffer.toString();
    }


    Object irService;

    Method writeMethod;


    public void initIrdaService() {
        irService = context.getSystemService("irda");

        Class<?> nativeService = irService.getClass();
        Class<?>[] paramTypes = new Class<?>[]{String.class};
        try {
            writeMethod = nativeService.getMethod("write_irsend", paramTypes);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }


    }

    public void sendIrdaCode(View view, String ir) {
        if (ir != null && writeMethod != null) {

            try {

                // Reflection failures, including exceptions thrown inside write_irsend, are
                // printed and swallowed, so the caller gets no signal of failure.
                writeMethod.invoke(irService, ir);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    public void initConsumerIr() {
        consumerIr = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
    }


    public void sendConsumerIr(View view, String pdu) {

        if (pdu != null && pdu.indexOf(",") != -1) {
            if (addLeadingPulses)
                pdu = "1,1," + pdu;
        }
        String[] values;
        int frequency;
        int[] pattern = null;

        if (pdu != null) {
            if (pdu.indexOf(",") != -1)
                values = prontoToPulses(toProntoHex(pdu)).split(",");
            else
                values = prontoToPulses(pdu).split(",");


            // Trailing empty fields from the final comma are dropped by split. values[0] is the
            // frequency and the rest become the pattern.
            pattern = new int[values.length - 1];
            for (int i = 0; i < pattern.length; i++)
                pattern[i] = Integer.parseInt(values[i + 1]);

            frequency = Integer.parseInt(values[0]);

            scalePulses(pattern, frequency);

            consumerIr.transmit(frequency, pattern);
        }
    }

    //Split a string of CSV numbers and place them in an int array
    public int[] parseIntList(String csList) {
        // Empty fields are skipped, so "1,,2" gives {1, 2}. Tokens are trimmed, and a non-integer
        // throws NumberFormatException.
        StringTokenizer tok = new StringTokenizer(csList, ",");
        int[] vals = new int[tok.countTokens()];
        int ptr = 0;
        while (tok.hasMoreTokens()) {
            vals[ptr] = Integer.parseInt(tok.nextToken().trim());
            ptr++;
        }
        return vals;
    }

    protected String prontoToPulses(String pattern) {

        List<String> stringList = new ArrayList<String>(Arrays.asList(pattern.split(" ")));

        stringList.remove(0);
        // Only the second word, the frequency divisor, is kept; the first, third and fourth words
        // are discarded. In the example above, 0001 is therefore dropped and 20,40 remain, which
        // is why the leading "1,1," is added.
        int frequency = Integer.parseInt(stringList.remove(0), 16);
        stringList.remove(0);
        stringList.remove(0);

        for (int i = 0; i < stringList.size(); i++) {
            stringList.set(i, Integer.toString(Integer.parseInt(stringList.get(i), 16)));
        }

        double cycle = 0.241246;
        // 0x6c = 108 gives 1000000/(108*0.241246), which truncates to 38380 Hz.
        double freq = 1000000d / (frequency * cycle);
        Double d1 = Double.valueOf(freq);
        int i1 = d1.intValue();
        stringList.add(0, Integer.toString(i1));
        Iterator iterator = stringList.iterator();
        String string = "";
        while (iterator.hasNext()) {
            string = string + (String) iterator.next() + ",";
        }
        return string;
    }


}
