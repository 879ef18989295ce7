/*
 * Sends the first .bin asset to the device over TCP at the device's local IP and reports the
 * result to a main-thread handler. call() builds a 408-byte header holding the file's digest and
 * its length, then writes the header followed by the file bytes. ReceiveRunnable, started on its
 * own thread, reads the device's reply for up to one minute and posts SUCCESS or ERROR. The string
 * returned by call() only tells whether the bytes were written; the user sees the outcome through
 * the handler.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class FirmwareUpdateJob implements Callable<String> {
    private static final String TAG = "FirmwareUpdateJob";
    private static final int PORT = 56800;
    /**
     * 60 000 ms; limits how long ReceiveRunnable keeps reading replies.
     */
    private static final long TIME_OUT =60 *1000;
    private Context mContext;
    private UpDevice mUpDevice;
    private FirmWareUpdateMessageHandler mHandler;
    private Socket mSocket;
    private InputStream mInputStream;
    /**
     * Read from AirConditionDevice in the constructor, so passing any other UpDevice type ends in
     * ClassCastException.
     */
    private String mDeviceIp;

    public FirmwareUpdateJob(Context context, UpDevice upDevice, FirmWareUpdateMessageHandler messageHandler) {
        mUpDevice = upDevice;
        mContext = context.getApplicationContext();
        mDeviceIp=((AirConditionDevice) upDevice).getLocalIp();
        // The handler shows dialogs, so it must run on the main looper; otherwise the constructor
        // throws.
        if (Looper.getMainLooper() !=messageHandler.getLooper()){
            throw new IllegalStateException("handler must in main loop!");
        }
        mHandler=messageHandler;
    }
    
    @Override
    public String call() throws Exception {
        // Without an IP, ERROR is posted and the job ends before it touches any asset or socket.
        if (TextUtils.isEmpty(mDeviceIp)){
            Message msg=mHandler.obtainMessage();
            msg.what=FirmWareUpdateMessageHandler.ERROR;
            msg.obj="invalid IP";
            mHandler.sendMessage(msg);
            return "invalid IP";
        }
        String res="";
        AssetManager assetManager=mContext.getAssets();
        // Header layout used below: fields at offsets 0, 80 and 336, a 32-byte hex digest at
        // 340–371, 32 zero bytes at 372–403, and a 4-byte big-endian payload length at 404–407.
        int cmdLen=408;
        byte[] cmdHead=new byte[cmdLen];
        Arrays.fill(cmdHead,(byte)0);
        byte[] magic= new byte[]{};
        byte[] packetId=new byte[]{};
        byte[] packetNum=new byte[]{};
        System.arraycopy(magic,0,cmdHead,0,4);
        System.arraycopy(packetId,0,cmdHead,80,4);
        System.arraycopy(packetNum,0,cmdHead,336,4);
        try {
            // Takes the first name ending in ".bin" in listing order; any other .bin assets are
            // ignored.
            String[] nameList=mContext.getAssets().list("");
            if (nameList!=null){
                for (String name:nameList){
                    if (!TextUtils.isEmpty(name) && name.endsWith(".bin")){
                        res=name;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A listing failure posts ERROR but does not return, so the empty-name check below
            // posts a second ERROR.
            Message msg=mHandler.obtainMessage();
            msg.what=FirmWareUpdateMessageHandler.ERROR;
            msg.obj="upgrade failed!";
            mHandler.sendMessage(msg);
            HaierLogger.e(TAG, "get bin from asset error");
        }
        if (TextUtils.isEmpty(res)){
            Message msg=mHandler.obtainMessage();
            msg.what=FirmWareUpdateMessageHandler.ERROR;
            msg.obj="upgrade failed!";
            mHandler.sendMessage(msg);
            HaierLogger.e(TAG, "bin file path is null");
            return "error";
        }

        // The 32 hex characters go into 340–371; the same array is then zeroed and copied again,
        // so 372–403 stays zero.
        byte[] md5bytes=getFileMD5(assetManager,res).getBytes();
        System.arraycopy(md5bytes,0,cmdHead,340,32);
        Arrays.fill(md5bytes,(byte)0);
        System.arraycopy(md5bytes,0,cmdHead,372,32);
        InputStream inputStream  = assetManager.open(res);
        // available() is taken as the file length, and the whole asset is read into the payload
        // with a single read call.
        int data_len = inputStream.available();
        byte[] cmdPayload = new byte[data_len];
        // Length written big-endian, e.g. 70000 = 0x00011170 becomes bytes 00 01 11 70.
        System.arraycopy(toHH(data_len),0,cmdHead,404,4);

        inputStream.read(cmdPayload);
        inputStream.close();
        OutputStream os=null;

        try {
            // A connect failure posts ERROR, and the isConnected check below then decides whether
            // to return.
            mSocket=new Socket(mDeviceIp,PORT);
            mInputStream=mSocket.getInputStream();
            os = mSocket.getOutputStream();
        } catch (UnknownHostException e) {
            Message msg=mHandler.obtainMessage();
            msg.what=FirmWareUpdateMessageHandler.ERROR;
            msg.obj="upgrade failed!";
            mHandler.sendMessage(msg);
            HaierLogger.e(TAG, "UnknownHostException "+e.getMessage());
        } catch (IOException e) {
            Message msg=mHandler.obtainMessage();
            msg.what=FirmWareUpdateMessageHandler.ERROR;
            msg.obj="upgrade failed!";
            mHandler.sendMessage(msg);
            HaierLogger.e(TAG, "IOException "+e.getMessage());
        }
        if (mSocket.isConnected()){
            // The reply reader starts before the header and payload are written.
            new Thread(new ReceiveRunnable()).start();
            if (!mSocket.isOutputShutdown() && os!=null){
                os.write(cmdHead);
                os.write(cmdPayload);
            }else {
                HaierLogger.e(TAG, "socket is shutdown");
                return "error";
            }
        }else {
            HaierLogger.e(TAG,"socket is not connected");
            return "error";
        }

        // Means only that the bytes were written; the device's verdict reaches the UI through
        // ReceiveRunnable's message.
        return "success";
    }

    /**
     * Collects the device's reply and turns the first acknowledgement it finds into one SUCCESS or
     * ERROR message.
     */
    class ReceiveRunnable implements Runnable{

        @Override
        public void run() {
            try {
                boolean running=true;
                String  file_size="";
                String StartCode="39"+Integer.toString(23);
                String AckCode="78"+Integer.toString(35);
                long startTime = System.currentTimeMillis();
                HaierLogger.e(TAG,"run startTime:"+startTime);
                // Repeats until 60 s have passed or an acknowledgement has been handled; while the
                // socket is closed or shut down, it just keeps checking until the time runs out.
                while (System.currentTimeMillis() - startTime <=TIME_OUT && running){
                    if (mSocket.isClosed() || !mSocket.isConnected() || mSocket.isInputShutdown()) {
                        continue;
                    }
                    byte[] buf=new byte[256];
                    int size;
                    // Blocks in read; clearing running only stops the outer loop after this inner
                    // loop sees a read of zero or less.
                    while ((size=mInputStream.read(buf))>0){
                        byte[] realBuf=new byte[size];
                        System.arraycopy(buf,0,realBuf,0,size);
                        for(int i=0;i<size;i++){
                            // Each byte is appended as its signed decimal value, so bytes 0x01 and
                            // 0x2A add "142" to the accumulated string.
                            file_size += realBuf[i];
                        }
                        HaierLogger.e(TAG,"read data from socket"+file_size+" size="+size);
                        Message msg=mHandler.obtainMessage();
                        // The text after the first start marker must contain the ack marker, and
                        // its first four characters must be '0' (0x30) for SUCCESS, e.g. "0000…"
                        // succeeds and "0100…" posts ERROR.
                        if (file_size.contains(StartCode)){
                            String[] data=file_size.split(StartCode);
                            Arrays.fill(realBuf,(byte)0);
                            realBuf=data[1].getBytes();
                            if (data[1].contains(AckCode)){
                                if (realBuf[0] == 0x30 && realBuf[1] == 0x30
                                        && realBuf[2] == 0x30 && realBuf[3] == 0x30) {
                                    HaierDebug.log(TAG, "upgrade success!");
                                    msg.what=FirmWareUpdateMessageHandler.SUCCESS;
                                    msg.obj="upgrade success!";
                                } else {
                                    HaierDebug.log(TAG, "something wrong");
                                    msg.what=FirmWareUpdateMessageHandler.ERROR;
                                    msg.obj="upgrade failed!";
                                }
                                mHandler.sendMessage(msg);
                                running=false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg=mHandler.obtainMessage();
                msg.what=FirmWareUpdateMessageHandler.ERROR;
                msg.obj="upgrade failed!";
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Feeds the asset to the digest in 1024-byte chunks and returns the digest as lowercase hex;
     * any exception gives null.
     */
    public static String getFileMD5(AssetManager assetManager,String path) {
        InputStream inputStream;
        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
             inputStream  = assetManager.open(path);
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps a digest with its top bit set positive, and %032x pads with leading zeros
        // so the result is always 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * Big-endian encoding of n, e.g. 408 becomes 00 00 01 98.
     */
    public static byte[] toHH(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[0] = (byte) (n >> 24 & 0xff);
        return b;
    }

}
