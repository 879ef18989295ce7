/*
 * Asks an air conditioner on the local network, over TCP port 56800, which gateway it uses. When
 * the reply names one fixed host, that gateway is stored for the device MAC in Realm. call waits
 * for the device to report READY, opens a socket to its local IP, starts a ReceiveRunnable thread
 * running readData, then writes one request frame built by generateData. readData reads frames
 * until a 30002 reply is parsed or 60 s pass, writes a FirmwareGatewayRecord on the main thread
 * only if none exists for the MAC, and then closes the socket. call's result covers only
 * connecting and sending; the reply is handled after it returns.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.manager.RealmManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

public class GatewayCheckJob implements Callable<String> {

    private static final String TAG = "GatewayCheckJob";
    /**
     * Fixed TCP port the request goes to on the device's local IP.
     */
    private static final int PORT = 56800;
    private AirConditionDevice mAirConditionDevice;
    private Context mContext;
    /**
     * The socket and its input stream are set by call before the reader thread starts; that thread
     * then reads from them and closes the socket.
     */
    private InputStream mInputStream;
    private Socket mSocket;
    private String mDeviceIp;

    private String mMac;
    private static final long SLEEP_TIME = 3000;
    private static final int TRY_TIMES = 30;
    /**
     * Used both as the socket read timeout and as the total reading window in readData.
     */
    private static final long TIME_OUT = 60 * 1000L;

    /**
     * The MAC is copied now, so the Realm write uses the value the device had at construction.
     */
    public GatewayCheckJob(Context context, AirConditionDevice device) {
        mAirConditionDevice = device;
        mContext = context;
        mMac = device.getMac();
    }

    /**
     * 截取到第一个0字节为止；没有0字节时返回空串
     */
    private String changeDataToString(byte[] byteArray) {
        // Example: bytes 'a', 'b', 0, 'c' give "ab"; the bytes are decoded with the platform
        // default charset.
        int length = 0;
        for (int i = 0; i < byteArray.length; i++) {
            if (byteArray[i] == 0) {
                length = i;
                break;
            }
        }
        byte[] temp = new byte[length];
        for (int j = 0; j < length; j++) {
            temp[j] = byteArray[j];
        }
        return new String(temp);
    }

    /**
     * 生成具体数据
     */
    private byte[] generateBodyData(UpDevice upDevice) throws IOException {

        // Body layout, big-endian, 244 bytes in all: 32 zero bytes, a 16-byte MAC field, two ints,
        // 32 zero bytes, five ints, 64 zero bytes, an int, 64 zero bytes, an int. Only the MAC
        // field is non-zero.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] reserve = new byte[32];
        dos.write(reserve);

        byte[] macArr = upDevice.getMac().getBytes();
        HaierDebug.log(TAG, "macArr.length=" + macArr.length);
        // The MAC's default-charset bytes go into a zero-padded 16-byte field; a MAC longer than
        // 16 bytes makes the copy throw ArrayIndexOutOfBoundsException, which leaves call.
        byte[] arr = new byte[16];
        for (int i = 0; i < macArr.length; i++) {
            arr[i] = macArr[i];
        }
        dos.write(arr);

        dos.writeInt(0); //主控板上报错误
        dos.writeInt(0); //4	errorNum	主控板上报错误数
        byte[] arr2 = new byte[32];
        dos.write(arr2);
        dos.writeInt(0); //4	restore	恢复字段
        dos.writeInt(0); //4	reset	重启字段
        dos.writeInt(0); //4	upgrade	升级字段
        dos.writeInt(0); //4	led	按键字段
        dos.writeInt(0); //4	cfg	配置字段
        byte[] arr3 = new byte[64];
        dos.write(arr3);
        dos.writeInt(0); //4	mgport	连接的主云端端口
        byte[] arr4 = new byte[64];
        dos.write(arr4);
        dos.writeInt(0); //4	agport	连接的接入云端口
        byte[] data = bos.toByteArray();
        bos.close();
        dos.close();
        return data;
    }

    /**
     * The frame is a 16-byte header (int 30001, short 1, short 0, int 0, int 0) followed by the
     * 244-byte body, 260 bytes in all; the body is built first but written after the header.
     */
    private byte[] generateData(UpDevice upDevice) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] data = generateBodyData(upDevice);
        dos.writeInt(30001);
        dos.writeShort(1);
        dos.writeShort(0);
        dos.writeInt(0);
        dos.writeInt(0);
        dos.write(data);

        byte[] sendData = bos.toByteArray();
        bos.close();
        dos.close();
        return sendData;
    }

    /**
     * 读通知
     */
    private void readData(InputStream inputStream) {
        try {
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // The loop ends 60 s after this point or once a 30002 reply is parsed; a single
            // blocked read can also end it sooner by timing out, which throws into the catch
            // below.
            long startTime = System.currentTimeMillis();
            boolean retryFlag = true;
            HaierDebug.log(TAG, "run startTime:" + startTime);
            while (System.currentTimeMillis() - startTime <= TIME_OUT && retryFlag) {
                // When the socket is closed or its input is shut down, nothing is read and the
                // loop keeps checking until the 60 s pass.
                if (!mSocket.isClosed() && mSocket.isConnected() && !mSocket.isInputShutdown()) {
                    // The first byte is read on its own and forms the top byte of the command int. At end of stream the
                    // frame is skipped and the loop goes round again.
                    int firstByte = dataInputStream.read();
                    if (-1 != firstByte) {
                        // The command is big-endian over 1 + 2 + 1 bytes: bytes 00 00 75 32 give
                        // 0x7532 = 30002. A read past the end of the stream throws EOFException
                        // and ends the loop through the catch.
                        int targetCmd = (firstByte << 24) | (dataInputStream.readUnsignedShort() << 8)
                                | dataInputStream.readUnsignedByte();
                        HaierDebug.log(TAG, "targetCmd is " + targetCmd);
                        // A 10005 frame is parsed and its body skipped, and reading goes on, so
                        // the loop still waits for a 30002 reply. Any other command consumes only
                        // its four bytes, and the bytes after it are read as a new frame.
                        if (targetCmd == 10005) {
                            int errno = dataInputStream.readInt();
                            byte[] mac = new byte[32];
                            dataInputStream.readFully(mac);
                            byte[] password = new byte[32];
                            dataInputStream.readFully(password);
                            int mgport = dataInputStream.readInt();
                            int len = dataInputStream.readInt();
                            HaierDebug.log(TAG, "-----cmd=" + targetCmd);
                            HaierDebug.log(TAG, "errno=" + errno);
                            HaierDebug.log(TAG, "sn=" + mgport);
                            HaierDebug.log(TAG, "len=" + len);
                            if (len < 0) {
                                throw new IOException("invalid length: " + len);
                            }
                            //数据体信息,这里具体报文内容参加文档
                            dataInputStream.skipBytes(len);
                        } else if (targetCmd == 30002) {
                            // Rest of the 30002 header; len2 is only logged, and the body below is
                            // read by its fixed field layout.
                            short ctrl = dataInputStream.readShort();
                            short check = dataInputStream.readShort();
                            int sn = dataInputStream.readInt();
                            int len2 = dataInputStream.readInt();

                            HaierDebug.log(TAG, "-----cmd=" + targetCmd);
                            HaierDebug.log(TAG, "ctrl=" + ctrl);
                            HaierDebug.log(TAG, "check=" + check);
                            HaierDebug.log(TAG, "sn=" + sn);
                            HaierDebug.log(TAG, "len=" + len2);

                            byte[] session = new byte[32];
                            dataInputStream.readFully(session);
                            HaierDebug.log(TAG, "session" + changeDataToString(session));

                            int errorNum = dataInputStream.readInt();
                            HaierDebug.log(TAG, "errorNum=" + errorNum);
                            int restore = dataInputStream.readInt();
                            HaierDebug.log(TAG, "restore=" + restore);
                            int reset = dataInputStream.readInt();
                            HaierDebug.log(TAG, "reset=" + reset);
                            byte[] ipArr = new byte[32];
                            dataInputStream.readFully(ipArr);
                            HaierDebug.log(TAG, "ipArr=" + changeDataToString(ipArr));

                            int port = dataInputStream.readInt();
                            HaierDebug.log(TAG, "port=" + port);
                            int log = dataInputStream.readInt();
                            HaierDebug.log(TAG, "log=" + log);
                            int dataInputStream_time = dataInputStream.readInt();
                            HaierDebug.log(TAG, "time=" + dataInputStream_time);
                            int led = dataInputStream.readInt();
                            HaierDebug.log(TAG, "led=" + led);
                            int cfg = dataInputStream.readInt();
                            HaierDebug.log(TAG, "cfg=" + cfg);

                            String mgipArr = "";
                            int mgport = 0;

                            String agipArr = "";
                            int agport = 0;
                            // The main gateway host is the text before the first zero byte of a
                            // 64-byte field; the access gateway below is read the same way.
                            byte[] mgipArr64 = new byte[64];
                            dataInputStream.readFully(mgipArr64);

                            mgipArr = changeDataToString(mgipArr64);
                            HaierDebug.log(TAG, "mgipArr=" + mgipArr);

                            mgport = dataInputStream.readInt();
                            HaierDebug.log(TAG, "mgport=" + mgport);

                            byte[] agipArr64 = new byte[64];
                            dataInputStream.readFully(agipArr64);
                            agipArr = changeDataToString(agipArr64);
                            HaierDebug.log(TAG, "agipArr=" + agipArr);
                            agport = dataInputStream.readInt();
                            HaierDebug.log(TAG, "agport=" + agport);

                            HaierDebug.log(TAG,
                                    "SmartLink连接的主网关DNS = " + mgipArr +
                                            "\nSmartLink连接的主网关端口 = " + mgport
                                            + "\nSmartLink连接的接入网关DNS = " + agipArr +
                                            "\nSmartLink连接的接入网关端口 = " + agport
                            );

                            // Only a reply naming exactly this host is stored; other hosts are
                            // logged and ignored.
                            if (!TextUtils.isEmpty(mgipArr) && "gw.device-cloud.example".equals(mgipArr)) {
                                // Copied to a local so the Runnable can capture it.
                                String finalMgipArr = mgipArr;
                                // The Realm lookup and write are posted to the main thread rather
                                // than done on this reader thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Realm realm = RealmManager.getRealmManager(mContext).getRealmInstance();
                                        RealmResults<FirmwareGatewayRecord> queryResult = realm.where(FirmwareGatewayRecord.class)
                                                .equalTo("mac", mMac).findAll();

                                        // An existing record for the MAC is kept as it is, so the
                                        // first stored gateway stays.
                                        if (queryResult == null || queryResult.size() == 0) {
                                            FirmwareGatewayRecord gatewayRecord = new FirmwareGatewayRecord();
                                            gatewayRecord.setMac(mMac);
                                            gatewayRecord.setGateway(finalMgipArr);
                                            realm.beginTransaction();
                                            realm.copyToRealm(gatewayRecord);
                                            realm.commitTransaction();
                                        }
                                    }
                                });
                            }
                            // Any parsed 30002 reply ends the loop, whether or not its gateway was
                            // stored.
                            retryFlag = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            HaierDebug.log(TAG, "readData Exception");
        } finally {
            try {
                // The socket is closed here on every path out of readData, so the reader thread,
                // not call, releases it.
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public String call() throws Exception {
        HaierDebug.log(TAG, "call start");
        int index = 0;
        // Polls every 3 s. Index counts the checks, so the 31st sleep finds index 30 and returns
        // "failed" after about 93 s, while a device that turns READY ends the loop at its next
        // check.
        while (mAirConditionDevice.getNetStatus() != UpSdkDeviceStatusConst.READY) {
            Thread.sleep(SLEEP_TIME);
            if (index == TRY_TIMES) {
                HaierDebug.log(TAG, "call device not online" + " mac = " + mAirConditionDevice.getMac());
                return "failed";
            }
            index++;
        }

        // With no local IP there is no address to connect to, so the job ends with "failed".
        mDeviceIp = mAirConditionDevice.getLocalIp();
        if (TextUtils.isEmpty(mDeviceIp)) {
            HaierDebug.log(TAG, "call empty ip");
            return "failed";
        }

        HaierDebug.log(TAG, "call ip = " + mDeviceIp);

        OutputStream outputStream;
        try {
            // The constructor connects at once; a connect failure returns the exception's short
            // name instead of throwing.
            mSocket = new Socket(mDeviceIp, PORT);
            mSocket.setKeepAlive(true);
            mSocket.setSoTimeout((int) TIME_OUT);
            mInputStream = mSocket.getInputStream();
            outputStream = mSocket.getOutputStream();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            HaierDebug.log(TAG, "call UnknownHostException" + " mac = " + mAirConditionDevice.getMac());
            return "UnknownHostException";
        } catch (IOException e) {
            e.printStackTrace();
            HaierDebug.log(TAG, "call IOException" + " mac = " + mAirConditionDevice.getMac());
            return "IOException";
        }

        // The reader thread starts before the request is written, so it is already reading when
        // the reply comes. An IOException while writing leaves call through its throws clause, and
        // the reader still closes the socket.
        if (mSocket.isConnected()) {
            // 读通知
            Thread thread = new Thread(new ReceiveRunnable());
            thread.start();

            // 发送请求
            byte[] data = generateData(mAirConditionDevice);
            outputStream.write(data);
            outputStream.flush();
        }

        // "success" means only that the request was written; the reply is handled later on the
        // reader thread.
        return "success";
    }

    /**
     * Runs readData on its own thread so call can return while the reply is awaited.
     */
    class ReceiveRunnable implements Runnable {
        @Override
        public void run() {
            readData(mInputStream);
        }
    }
}
