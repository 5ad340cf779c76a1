/*
 * A final u_2 subclass whose method a rewrites a reader's stored state code. It maps 13 to 9, 12
 * to 8 and 14 to 10, and throws for any other code. A static initializer unmasks four message
 * texts once, at class load, for use in that exception.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
    private static final String[] messages;

    static {
        // the message texts are stored masked and unmasked once here
        String[] encoded = {"", "", "", ""};
        // Each char is XORed with a key that cycles through five values; XOR is its own inverse,
        // so the same pass unmasks. The results are interned.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int mask;
                // The key is chosen by index % 5; for example, index 7 gives 7 % 5 = 2, so mask
                // 27, and index 5 wraps back to 84.
                switch (index % 5) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (mask ^ chars[index]);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }

    b() {
    }

    @Override
    public final void a(a reader) {
        // Instances of h take their own path through o() and skip the state mapping.
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // A stored code of 0 makes doPeek compute one first, so the checks below always see a
        // computed code.
        int i = reader.i;
        if (i == 0) {
            i = reader.doPeek();
        }
        // Example: a stored 12 becomes 8; any code outside 12, 13 and 14 reaches the throw.
        if (i == 13) {
            reader.i = 9;
        } else if (i == 12) {
            reader.i = 8;
        } else if (i == 14) {
            reader.i = 10;
        } else {
            // The message alternates fixed texts and reader details: messages[1], f(),
            // messages[0], access$4300, messages[2], u(), messages[3], q().
            throw new IllegalStateException(new StringBuilder(messages[1]).append(reader.f()).append(messages[0]).append(a.access$4300(reader)).append(messages[2]).append(reader.u()).append(messages[3]).append(reader.q()).toString());
        }
    }
}
