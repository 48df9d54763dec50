/*
 * Connects the device's NFC adapter to one Activity: it routes discovered tags to that Activity,
 * reads a tag's ID and NDEF text records, and writes a single text record back. The expected order
 * is constructor, then register, then startNfcListener while the Activity is in the foreground and
 * stopNfcListener before it leaves. isNfcIntent is then called for each new Intent and stores the
 * Intent and tag that readID, readData and writeData work on. A failure in register clears
 * isNfcEnable, which turns start, stop and the intent check into no-ops. Text records are written
 * with a status byte and language code, and readData strips these back off.
 */
package com.brirador.wygljava.agent.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;

import java.nio.charset.Charset;
import java.util.Locale;

public class NfcUtils {
    /**
     * Cleared by register when NFC is missing or switched off; once false, start, stop and
     * isNfcIntent do nothing.
     */
    private boolean isNfcEnable = true;
    private NfcAdapter nfcAdapter = null;
    private Activity activity = null;
    private PendingIntent pi = null;
    private IntentFilter tagDetected = null;
    /**
     * Used both for the dispatch filter and to recognise incoming Intents, so only tags delivered
     * with this action are accepted.
     */
    private static final String NFC_FILTER = NfcAdapter.ACTION_TAG_DISCOVERED;
    private Intent intentNfc = null;
    /**
     * Set by isNfcIntent and kept until the next accepted Intent; readID and writeData act on it.
     */
    private Tag tagFromIntent = null;

    public NfcUtils(Activity act) {
        this.activity = act;
        // Null when the device has no NFC hardware; register turns that into an exception.
        nfcAdapter = nfcAdapter.getDefaultAdapter(act);
    }

    /**
     * 注册NFC监听
     * @throws Exception
     */
    public void register() throws Exception {
        // Both failures are thrown with user-facing messages, so the caller can show the message
        // text directly.
        if (nfcAdapter == null) {
            isNfcEnable = false;
            throw new Exception("设备不支持NFC！");
        }
        if (!nfcAdapter.isEnabled()) {
            isNfcEnable = false;
            throw new Exception("请在系统设置中先启用NFC功能！");
        }
        //创建指向当前Activity的PendingIntent，标签被发现时由当前Activity接收
        pi = PendingIntent.getActivity(activity, 0, new Intent(this.activity, this.activity.getClass()).addFlags(4194304), 0);
        // The PendingIntent and this filter must both exist before startNfcListener, which hands
        // them to the adapter.
        tagDetected = new IntentFilter(NFC_FILTER);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
    }

    /**
     * 开启前台分发，响应nfc请求
     */
    public void startNfcListener() {
        if (isNfcEnable) {
            // Gives this Activity first claim on discovered tags while it is in the foreground;
            // the trailing null adds no tech-list filter.
            nfcAdapter.enableForegroundDispatch(activity, pi, new IntentFilter[]{tagDetected}, null);
        }
    }

    /**
     * 获取nfcAdapter对象
     * @return
     */
    public NfcAdapter getNfcAdapter(){
        return this.nfcAdapter;
    }
    /**
     * 关闭前台分发
     */
    public void stopNfcListener() {
        if (isNfcEnable) {
            // Must pair with startNfcListener; the adapter keeps routing tags to this Activity
            // until it is called.
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * 验证Intent是否有效
     *
     * @param intent 即将被处理的intent
     * @return 有效为true，无效为false
     */
    public boolean isNfcIntent(Intent intent) {
        //判断是否为发现NFC标签的intent，是则保存intent和标签
        if (isNfcEnable && NFC_FILTER.equals(intent.getAction())) {
            // The Intent is kept for readData, which reads the NDEF messages it carries.
            intentNfc = intent;
            tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            return true;
        }
        return false;
    }

    /**
     * 读取ID
     *
     * @return
     */
    public String readID() {
        // Hex with colon separators and no prefix, so ID bytes 04 A1 3F become "04:A1:3F"; empty
        // when no tag has been accepted.
        String id = "";
        if (tagFromIntent != null)
            //getID()方法，可得到id然后再转换为十六进制格式字符串
            id = bytesToHexString(tagFromIntent.getId(), ":", false);
        return id;
    }

    /**
     * NFC读取原始数据
     *
     * @return
     */
    public String readData() {
        if (intentNfc == null)
            return "";
        // 取出intent所封装的消息
        String data = "";
        //NdefMessage:
        //NDEF(NFC Data Exchange Format)是用于NFC Forum tag及标签间数据传输的规范，Android将其封装为NdefMessage/NdefRecord用以简化工作量.
        Parcelable[] rawMsgs =
                intentNfc.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // A tag with no NDEF messages yields an empty string rather than null.
        if (rawMsgs == null)
            return "";
        else {//验证对应有值之后
            //依次处理读取的每条消息记录，先读取ndefmessage，再读取其中的ndefrecord
            for (int i = 0; i < rawMsgs.length; i++) {
                //一个Message包含多个NdefRecord
                NdefMessage msg = (NdefMessage) rawMsgs[i];
                NdefRecord[] records = msg.getRecords();
                if (records != null) {
                    // A comma goes before every record except the very first across all messages;
                    // it is added before decoding, so a record that fails still leaves its
                    // separator.
                    for (int j = 0; j < records.length; j++) {
                        //多条记录之间用逗号分隔
                        if (i > 0 || j > 0)
                            data += ",";
                        try {
                            //records中的一条是由payload组成的
                            byte[] payload = records[j].getPayload();
                            // Text layout is status byte, language code, then text. The low six
                            // bits of the status give the language length; e.g. status 0x02 with
                            // "zh" in a 9-byte payload leaves 9-2-1 = 6 text bytes copied from
                            // offset 3.
                            int payloadLen = payload.length;
                            //总长度减去状态字节和语言编码长度
                            int langLen = payload[0] & 0x3F;
                            int textLen = payloadLen - langLen - 1;
                            byte[] p = new byte[textLen];
                            System.arraycopy(payload, langLen + 1, p, 0, textLen);
                            // Decoded as UTF-8, matching what createNdefRecord writes, or as
                            // UTF-16 when the status byte says so.
                            data += new String(p, (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
                        } catch (Exception e) {
                            // A malformed record, such as an empty payload or one shorter than its
                            // language length, is logged and skipped while later records are still
                            // read.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Wraps nfcData in one text record and writes it to the last accepted tag. An NDEF tag is
     * overwritten, and a formattable tag is formatted with the message. Any other tag, or any
     * exception, returns false.
     */
    public boolean writeData(String nfcData, String mPackNmae) {
        boolean f = true;
        NdefRecord record = createNdefRecord(nfcData);
        NdefRecord[] records = new NdefRecord[1];
        records[0] = record;
        NdefMessage message = new NdefMessage(records);
        byte[] aar_bytes = activity.getPackageName().getBytes();
        byte[] temp = "brirador/nfc".getBytes();
        byte[] aar_btyearray = new byte[0];
        NdefRecord aar = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, temp, aar_btyearray, aar_bytes);
        try {
            Ndef ndef = Ndef.get(tagFromIntent);
            if (ndef != null) {
                // The connection is closed in finally even when the write throws, so the tag is
                // released before the outer catch returns false.
                ndef.connect();
                try {
                    ndef.writeNdefMessage(message);
                } finally {
                    ndef.close();
                }
            } else {
                NdefFormatable format = NdefFormatable.get(tagFromIntent);
                if (format != null) {
                    format.connect();
                    try {
                        format.format(message);
                    } finally {
                        format.close();
                    }
                } else f = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            f = false;
        }
        return f;
    }

    /**
     * A null text becomes an empty record, which overwrites the tag's previous content.
     */
    public boolean deleteData() {
        return writeData(null, null);
    }

    /**
     * 将byte类型数组转为2个字符的16进制字符格式
     *
     * @param src
     * @param s
     * @param isPrefix
     * @return
     */
    private String bytesToHexString(byte[] src, String s, boolean isPrefix) {
        StringBuilder stringBuilder = new StringBuilder();
        if (isPrefix) {
            stringBuilder.append("0x");
        }
        if (src != null && src.length > 0) {
            char[] buffer = new char[2];
            for (int i = 0; i < src.length; i++) {
                // Each byte is split into its high and low nibble; the shift and mask keep
                // negative bytes correct, so (byte)0xA1 gives 'A' and '1'.
                buffer[0] = Character.toUpperCase(Character.forDigit((src[i] >>> 4) & 0x0F, 16));
                buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F, 16));
                // The separator goes only between bytes, never first or last; null or empty input
                // returns just the optional prefix.
                if (i > 0 && s != null) {
                    stringBuilder.append(s);
                }
                stringBuilder.append(buffer);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 构造NdefRecord对象，用于写入或格式化标签
     *
     * @param text
     * @return
     */
    private NdefRecord createNdefRecord(String text) {
        NdefRecord record = null;
        if (text != null) {
            // Locale.CHINA's language is "zh", so langBytes has 2 bytes and the status byte is 2,
            // with bit 7 clear meaning UTF-8.
            byte[] langBytes = Locale.CHINA.getLanguage().getBytes(
                    Charset.forName("US-ASCII"));
            byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
            int utfBit = 0;
            char status = (char) (utfBit + langBytes.length);
            // For text "AB" the payload is 02 'z' 'h' 'A' 'B', five bytes, which readData decodes
            // back to "AB".
            byte[] data = new byte[1 + langBytes.length + textBytes.length];
            data[0] = (byte) status;
            System.arraycopy(langBytes, 0, data, 1, langBytes.length);
            System.arraycopy(textBytes, 0, data, 1 + langBytes.length,
                    textBytes.length);
            record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                    NdefRecord.RTD_TEXT, new byte[0], data);
        } else {
            // Null text gives a well-known record with empty type and payload; deleteData uses
            // this to clear the tag.
            record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, new byte[0],
                    new byte[0], new byte[0]);
        }
        return record;
    }
}
