package com.lanvivex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Connection to the Bluetooth receipt printer chosen on the printer screen. The printer is found
 * among the bonded devices by name (deviceName), because only the name is saved.
 */
public class bluetoothPrinting {

    /**
     * Serial Port Profile, the service that Bluetooth ESC/POS printers offer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    String deviceName;
    OutputStream mmOutputStream;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mmDevice;
    private BluetoothSocket mmSocket;

    public bluetoothPrinting() {
    }

    /**
     * Picks the bonded device whose name equals deviceName. With no adapter, no match, or no
     * Bluetooth permission there is no device, and openBT/sendData return false.
     */
    public void findBT() {
        mmDevice = null;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || deviceName == null) {
            return;
        }
        try {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices == null) {
                return;
            }
            for (BluetoothDevice device : pairedDevices) {
                if (deviceName.equals(device.getName())) {
                    mmDevice = device;
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            mmDevice = null;
        }
    }

    /**
     * Connects an RFCOMM socket to the printer and keeps its stream in mmOutputStream. Returns
     * false when there is no device or the connection fails (the socket is then closed).
     */
    public boolean openBT() throws IOException {
        if (mmDevice == null) {
            return false;
        }
        try {
            if (mBluetoothAdapter != null) {
                // Discovery slows the connection down.
                mBluetoothAdapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        try {
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            mmSocket.connect();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            closeBT();
            return false;
        }
        mmOutputStream = mmSocket.getOutputStream();
        return true;
    }

    /**
     * Connects, writes the text, and disconnects. The text goes out as String.getBytes(), the
     * same conversion printAsyncBT uses for the KAI ticket it writes itself.
     */
    public boolean sendData(String msg) throws IOException {
        return sendDataByte(msg.getBytes());
    }

    /**
     * Connects, writes the bytes, and disconnects. False when there is no device or no
     * connection; a failed write throws.
     */
    public boolean sendDataByte(byte[] msg) throws IOException {
        if (!openBT()) {
            return false;
        }
        try {
            mmOutputStream.write(msg);
            mmOutputStream.flush();
        } finally {
            closeBT();
        }
        return true;
    }

    /**
     * Closes the stream and the socket; safe to call when nothing is open.
     */
    public void closeBT() throws IOException {
        try {
            if (mmOutputStream != null) {
                mmOutputStream.close();
            }
        } finally {
            mmOutputStream = null;
            if (mmSocket != null) {
                BluetoothSocket socket = mmSocket;
                mmSocket = null;
                socket.close();
            }
        }
    }
}
