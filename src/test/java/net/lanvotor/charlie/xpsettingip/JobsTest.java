/*
 * Drives the app through Robolectric the way a user would. Each test starts MainActivity, taps
 * buttons and builds the activity each tap asked for. It then checks rows, fields, toasts or the
 * bytes that a PrinterStandIn on loopback received. Networking runs on real sockets and threads,
 * so checks go through await, which idles the main looper so that posted callbacks and toasts run,
 * then polls for up to five seconds. Tests share MainActivity's static socket and the printer
 * field, and stop closes both. PrinterStandIn binds the fixed ports 9000 and 9100, so two
 * instances cannot be open at once.
 */
package net.lanvotor.charlie.xpsettingip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.lanvotor.charlie.xpsettingip.Helper.Conts;
import net.lanvotor.charlie.xpsettingip.activity.IPSettingActivity;
import net.lanvotor.charlie.xpsettingip.activity.MainActivity;
import net.lanvotor.charlie.xpsettingip.activity.NetSerchingActivity;
import net.lanvotor.charlie.xpsettingip.activity.NetSettingActivity;
import standin.PrinterStandIn;

/**
 * Each job of the app as a user goes from MainActivity, against the stand-in printer on loopback
 * (the pom points Conts.BROADCAST_IP at 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The fields are MAC, IP, mask, gateway and DHCP flag, in the order PrinterStandIn parses
     * them.
     */
    private static final String PRINTER_A = "00:11:22:33:44:55,192.168.1.123,255.255.255.0,192.168.1.1,1";
    private static final String PRINTER_B = "aa:bb:cc:dd:ee:ff,10.0.0.9,255.0.0.0,10.0.0.1,0";
    /**
     * The toast text that each successful IP-setting send is expected to end with.
     */
    private static final String SENT = "发送成功，等待打印机响应！";

    private MainActivity main;
    private PrinterStandIn printer;

    @Before
    public void startApp() {
        // setup runs create, start and resume, so onCreate has made the static socket and binder
        // before any test body runs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        // Each test's onCreate made a new static socket, and this releases it.
        MainActivity.socket.close();
        if (printer != null) {
            // Closing frees ports 9000 and 9100 so the next test can bind them again.
            printer.close();
        }
    }

    @Test
    public void startOpensSearchAndIpSetting() {
        assertNotNull(MainActivity.socket);
        assertNotNull(MainActivity.binder);
        open(main, R.id.bt_search, NetSerchingActivity.class);
        open(main, R.id.bt_ipsetting, IPSettingActivity.class);
    }

    @Test
    public void connectReportsFailureThenSuccess() throws Exception {
        connect();
        awaitToast("连接失败，请检查打印机地址。");
        printer = new PrinterStandIn(PRINTER_A);
        connect();
        awaitToast("连接成功！");
    }

    @Test
    public void searchListsEachPrinterByMac() throws Exception {
        printer = new PrinterStandIn(PRINTER_A, PRINTER_B);
        NetSerchingActivity search = open(main, R.id.bt_search, NetSerchingActivity.class);
        ListView list = search(search, 2);
        // Rows follow reply order, and PrinterStandIn sends one reply per printer in the order
        // given, so A comes before B.
        assertEquals("001122334455", list.getAdapter().getItem(0));
        assertEquals("AABBCCDDEEFF", list.getAdapter().getItem(1));
    }

    @Test
    public void searchIgnoresShortAndForeignReplies() throws Exception {
        NetSerchingActivity search = open(main, R.id.bt_search, NetSerchingActivity.class);
        // Binding the port the search sends to lets the test read the query itself and answer with
        // hand-made packets.
        try (DatagramSocket fake = new DatagramSocket(Conts.LISENT_PORT, InetAddress.getLoopbackAddress())) {
            fake.setSoTimeout(5000);
            search.findViewById(R.id.fab).performClick();
            DatagramPacket find = new DatagramPacket(new byte[64], 64);
            fake.receive(find);
            assertEquals("XP0001FIND", new String(find.getData(), 0, find.getLength()));
            // tooShort is one byte below a full 34-byte reply, and foreign has the right length
            // but the wrong header. found is the header padded with zeros, so its MAC should be
            // listed as twelve zeros.
            byte[] tooShort = Arrays.copyOf("XP0001FOUND".getBytes(), 33);
            byte[] foreign = Arrays.copyOf("XP0001FIND!".getBytes(), 34);
            byte[] found = Arrays.copyOf("XP0001FOUND".getBytes(), 34);
            for (byte[] reply : new byte[][] {tooShort, foreign, found}) {
                fake.send(new DatagramPacket(reply, reply.length, find.getSocketAddress()));
            }
        }
        ListView list = search.findViewById(R.id.listView);
        // The valid reply was sent last, so by the time its row appears, any bad reply that had
        // been accepted would already be listed.
        await(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        assertEquals("000000000000", list.getAdapter().getItem(0));
    }

    @Test
    public void rowOpensThePrintersSettings() throws Exception {
        printer = new PrinterStandIn(PRINTER_A);
        NetSerchingActivity search = open(main, R.id.bt_search, NetSerchingActivity.class);
        search(search, 1);
        NetSettingActivity setting = openRow(search);
        assertEquals("001122334455", setting.macStr.getText().toString());
        // The trailing true comes from the DHCP flag 1 in PRINTER_A.
        assertEquals("192.168.1.123 255.255.255.0 192.168.1.1 true", shown(setting));
    }

    @Test
    public void saveChangesThePrinterThatANewSearchShows() throws Exception {
        printer = new PrinterStandIn(PRINTER_A);
        final NetSerchingActivity search = open(main, R.id.bt_search, NetSerchingActivity.class);
        search(search, 1);
        NetSettingActivity setting = openRow(search);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions on background threads land here instead of passing unseen, and they are
        // checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The save with an empty last IP field only has to not crash; its effect is not checked.
        setting.ip4.setText("");
        setting.setting.performClick();
        // A fresh settings screen is opened from the same row for the real save.
        setting = openRow(search);
        setting.ip4.setText("200");
        setting.ym4.setText("128");
        setting.mask4.setText("254");
        setting.dhcp.setChecked(false);
        setting.setting.performClick();
        // The save reaches the printer asynchronously over UDP, so each try searches again and
        // reopens the first row until the listed values match.
        await(() -> {
            search(search, 1);
            return shown(openRow(search)).equals("192.168.1.200 255.255.255.128 192.168.1.254 false");
        });
        // Compared with an empty list so that a failure prints the collected crashes.
        assertEquals("the save with an empty field crashed", Arrays.asList(), crashes);
    }

    @Test
    public void leavingTheSearchEndsItsReceiveThread() throws Exception {
        // The set of threads before the activity exists, so the new receive thread can be told
        // apart by its name.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(NetSerchingActivity.class).setup().pause().stop().destroy();
        Thread receiver = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("MyHandlerThread") && !before.contains(t)).findFirst().get();
        // A valid reply to the shared socket's port makes a receive blocked on it return; the
        // thread then has five seconds to end.
        try (DatagramSocket late = new DatagramSocket()) {
            byte[] reply = Arrays.copyOf("XP0001FOUND".getBytes(), 34);
            late.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), MainActivity.socket.getLocalPort()));
        }
        receiver.join(5000);
        assertFalse("the receive thread outlived its screen", receiver.isAlive());
    }

    @Test
    public void eachIpSettingButtonSendsItsCommand() throws Exception {
        IPSettingActivity ipSetting = connectedIpSetting();
        // Each send compares only the bytes that arrived after its own click, because earlier
        // commands stay in received.
        send(ipSetting, R.id.et_ip, "10.0.0.5", R.id.bt_ip, command("SETIP", 10, 0, 0, 5));
        send(ipSetting, R.id.et_yanma, "255.255.0.0", R.id.bt_yanma, command("SETYM", 255, 255, 0, 0));
        send(ipSetting, R.id.et_mask, "10.0.0.1", R.id.bt_mask, command("SETWG", 10, 0, 0, 1));
    }

    @Test
    public void setAllSendsTheThreeValuesWithoutPresetCheck() throws Exception {
        IPSettingActivity ipSetting = connectedIpSetting();
        ipSetting.findViewById(R.id.bt_setAll).performClick();
        // No field is typed, so the expected bytes are built from what the screen holds when it
        // opens.
        byte[] expected = command("SETNET", 192, 168, 1, 123, 255, 255, 255, 0, 192, 168, 1, 1);
        await(() -> Arrays.equals(expected, printer.received()));
        awaitToast(SENT);
    }

    @Test
    public void presetValuesAreRefused() {
        // No connection and untouched fields: each button is refused at once with its own toast,
        // so the latest toast is read without waiting.
        IPSettingActivity ipSetting = open(main, R.id.bt_ipsetting, IPSettingActivity.class);
        ipSetting.findViewById(R.id.bt_ip).performClick();
        assertEquals("地址错误或地址没变!", ShadowToast.getTextOfLatestToast());
        ipSetting.findViewById(R.id.bt_yanma).performClick();
        assertEquals("掩码错误或地址没变!", ShadowToast.getTextOfLatestToast());
        ipSetting.findViewById(R.id.bt_mask).performClick();
        assertEquals("网关错误或地址没变!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendWithoutConnectionFails() {
        IPSettingActivity ipSetting = open(main, R.id.bt_ipsetting, IPSettingActivity.class);
        ((EditText) ipSetting.findViewById(R.id.et_ip)).setText("10.0.0.5");
        ipSetting.findViewById(R.id.bt_ip).performClick();
        awaitToast("发送失败，请检查打印机是否链接。");
    }

    private void connect() {
        ((EditText) main.findViewById(R.id.et_address)).setText("127.0.0.1");
        main.findViewById(R.id.bt_connect).performClick();
    }

    private IPSettingActivity connectedIpSetting() throws Exception {
        printer = new PrinterStandIn(PRINTER_A);
        connect();
        awaitToast("连接成功！");
        return open(main, R.id.bt_ipsetting, IPSettingActivity.class);
    }

    /** Types the text, taps the button, and waits for the stand-in to have the whole command. */
    private void send(IPSettingActivity ipSetting, int field, String text, int button, byte[] expected) {
        // The length before the click, so only the bytes of this command are compared.
        int before = printer.received().length;
        ((EditText) ipSetting.findViewById(field)).setText(text);
        ipSetting.findViewById(button).performClick();
        await(() -> {
            byte[] received = printer.received();
            return Arrays.equals(expected, Arrays.copyOfRange(received, before, received.length));
        });
        awaitToast(SENT);
    }

    private static byte[] command(String prefix, int... numbers) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The prefix is written as ASCII, then each number as one byte, keeping its low 8 bits.
        // For example, command("SETIP", 10, 0, 0, 5) is five letters followed by 0A 00 00 05.
        out.write(prefix.getBytes(), 0, prefix.length());
        for (int number : numbers) {
            out.write(number);
        }
        return out.toByteArray();
    }

    /** Taps the button and starts the activity that it asked for, as the system would. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // Robolectric records the intent instead of starting it; the test checks the intent's
        // target and builds that activity with the same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the refresh button and waits for the rows. */
    private static ListView search(NetSerchingActivity search, int rows) {
        search.findViewById(R.id.fab).performClick();
        ListView list = search.findViewById(R.id.listView);
        // Waits for exactly rows entries, so a list that grows past that count times out.
        await(() -> list.getCount() == rows);
        return list;
    }

    private static NetSettingActivity openRow(NetSerchingActivity search) {
        ListView list = search.findViewById(R.id.listView);
        // performItemClick needs a row view, and getView builds one for position 0, the first
        // printer listed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(NetSettingActivity.class, next).setup().get();
    }

    private static String shown(NetSettingActivity s) {
        EditText[] fields = {s.ip1, s.ip2, s.ip3, s.ip4, s.ym1, s.ym2, s.ym3, s.ym4, s.mask1, s.mask2, s.mask3, s.mask4};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            sb.append(i == 0 ? "" : i % 4 == 0 ? " " : ".").append(fields[i].getText());
        }
        return sb.append(' ').append(s.dhcp.isChecked()).toString();
    }

    private static void awaitToast(String text) {
        // Only the latest toast counts, so a matching earlier toast is not enough once another
        // toast has shown.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Idles the main looper until the condition holds, for five seconds at most. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs what background threads posted to the main looper, such as binder callbacks and
            // toasts.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met at the last poll
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
