package notification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * One local notification and the alarm that posts it; carried to the alarm receiver as a string
 * extra.
 */
public class PlayNotificationItem implements Serializable {
    /**
     * Keep this value fixed. Changing it makes strings written under the old value fail to read
     * back, with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public int nid;
    public String title;
    public String content;
    public int alarm_id;
    /** Wall-clock time in milliseconds at which the alarm fires. */
    public long time;
    public int icon_res_id;

    public static String ToString(PlayNotificationItem item) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are taken, because ObjectOutputStream buffers and
        // would otherwise leave the output incomplete.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(item);
        }
        // Basic Base64 with no line breaks, so the item fits in a single string extra.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static PlayNotificationItem FromString(String str) throws IOException, ClassNotFoundException {
        // A null str throws NullPointerException, invalid Base64 throws IllegalArgumentException,
        // and an object of another class throws ClassCastException.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(str)))) {
            return (PlayNotificationItem) in.readObject();
        }
    }
}
