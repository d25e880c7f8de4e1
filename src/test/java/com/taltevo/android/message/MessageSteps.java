package com.taltevo.android.message;

import com.taltevo.android.testing.StandIn;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * Steps the message tests share: another user of the stand-in sending a text, as their own app would.
 */
public class MessageSteps {

    /** The sender's app posts /user/sendMessage to the stand-in: a text to the user. */
    public static void sendText(StandIn standIn, StandInServer.User sender, long toUid, String text) throws Exception {
        String form = "token=" + URLEncoder.encode(standIn.server.store.logon(sender), "UTF-8")
                + "&appId=1&deliveryOption=7&bodyType=TEXT&body=" + URLEncoder.encode(text, "UTF-8")
                + "&channels%5B0%5D.channelType=user&channels%5B0%5D.channelToken=" + toUid;
        HttpURLConnection connection = (HttpURLConnection) new URL(standIn.server.getBaseUrl() + "/user/sendMessage").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
