/*
 * Sends raw bytes to a paired Bluetooth device chosen by name, over an RFCOMM socket. Connect
 * first closes any earlier link. It then looks for a bonded device with exactly that name and
 * opens the socket and its output stream. sendDataToPrinterRaw writes through that stream, and
 * closeBT drops both. Until a Connect succeeds, and after closeBT, output is null and every send
 * answers false.
 */
package org.libsdl.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * A printer among the paired Bluetooth devices, reached over an RFCOMM socket with the serial
 * port profile.
 */
public class BluetoothPrinter {

    /**
     * The standard Serial Port Profile service UUID.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    /**
     * Package-private so tests can reach the connected socket; null while no link is open.
     */
    BluetoothSocket socket;
    private OutputStream output;

    public BluetoothPrinter(Context context) {
        this.context = context;
    }

    // None when the device has no Bluetooth adapter.
    private Set<BluetoothDevice> pairedDevices() {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        return adapter == null ? Collections.emptySet() : adapter.getBondedDevices();
    }

    // Names of the paired devices, each followed by '|'.
    public String ListPairedDevices() {
        StringBuilder names = new StringBuilder();
        for (BluetoothDevice device : pairedDevices()) {
            // A device whose name is null adds the text "null", because StringBuilder appends null
            // that way.
            names.append(device.getName()).append('|');
        }
        return names.toString();
    }

    public boolean Connect(String name) {
        closeBT();
        for (BluetoothDevice device : pairedDevices()) {
            // name must not be null. Only the first device with that exact name is tried, and a
            // failure there returns false without trying later devices of the same name.
            if (name.equals(device.getName())) {
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    socket.connect();
                    output = socket.getOutputStream();
                    return true;
                } catch (IOException e) {
                    Log.i("glbasic", "BT connect failed: " + name);
                    closeBT();
                    return false;
                }
            }
        }
        return false;
    }

    public boolean sendDataToPrinterRaw(byte[] data, int offset, int length) {
        if (output == null) return false;
        try {
            output.write(data, offset, length);
            output.flush();
            return true;
        } catch (IOException e) {
            Log.i("glbasic", "BT send failed");
            return false;
        }
    }

    public void closeBT() {
        try {
            if (output != null) output.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.i("glbasic", "BT close failed");
        }
        // Cleared even when close threw, so a later send answers false and a later Connect starts
        // from nothing.
        output = null;
        socket = null;
    }
}
