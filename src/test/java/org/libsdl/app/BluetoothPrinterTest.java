/*
 * Drives BluetoothPrinter through the BT_ commands, with devices paired on Robolectric's Bluetooth
 * adapter. It covers listing, connecting by name, text arriving byte for byte at the socket,
 * closing, and the 0 answers for an unknown name or for a send with no link.
 */
package org.libsdl.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

public class BluetoothPrinterTest extends GameTestBase {

    /**
     * Each name gets an address that ends in its index, and the LinkedHashSet keeps the given
     * order, which the listing assertion relies on. Only up to ten names give well-formed
     * addresses.
     */
    static void pair(String... names) {
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:5" + i);
            shadowOf(device).setName(names[i]);
            devices.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);
    }

    @Test
    public void printerIsListedConnectedSentToAndClosed() throws Exception {
        launch();
        pair("Printer", "Headset");
        assertEquals("Printer|Headset|", call("BT_list_devices"));
        assertEquals("1", call("BT_connect:Printer"));
        BluetoothSocket socket = SDLGlbasic.bluetoothPrinter.socket;

        assertEquals("1", call("BT_send:\u001b@Hello"));
        // Robolectric's socket shadow collects whatever was written to the output stream;
        // available tells how many bytes arrived.
        InputStream printed = shadowOf(socket).getOutputStreamSink();
        byte[] received = new byte[printed.available()];
        printed.read(received);
        assertArrayEquals("\u001b@Hello".getBytes(), received);

        call("BT_close");
        assertFalse(socket.isConnected());
    }

    @Test
    public void unknownPrinterAndSendWithoutConnectionAnswerZero() throws Exception {
        launch();
        pair("Printer");
        assertEquals("0", call("BT_send:Hello"));
        assertEquals("0", call("BT_connect:Scanner"));
        assertEquals("0", call("BT_send:Hello"));
    }
}
