package org.norsaza.android.sysinfo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Licence state as a verified unlock leaves it, and the request that asks the licence server.
 */
final class LicenseChecker {

    /**
     * Setting (preferences "SysInfoManager") that holds the licence server's address; without it
     * no server is asked.
     */
    static final String SERVER_KEY = "licence_server";

    /**
     * The licensed name; null while nothing was unlocked. Only a grant checked against the
     * maker's public key may set it. This build holds no public key, so no answer sets it.
     */
    private static volatile String licensee;

    private LicenseChecker() {
    }

    static boolean isLicensed() {
        return licensee != null;
    }

    /**
     * String id of the app name shown for the current licence state.
     */
    static int getLicenseName() {
        return isLicensed() ? SysInfoStringIds.app_name_s : SysInfoStringIds.app_name;
    }

    /**
     * Asks the licence server whether name and key unlock the app. Runs off the main thread;
     * returns the string id of the outcome.
     */
    static int verify(Context ctx, String name, String key) {
        if (name == null || key == null || name.trim().length() == 0 || key.trim().length() == 0) {
            return SysInfoStringIds.unlock_empty_error;
        }
        String server = ctx.getSharedPreferences("SysInfoManager", Context.MODE_PRIVATE)
                .getString(SERVER_KEY, null);
        if (server == null) {
            return SysInfoStringIds.unlock_connection_error;
        }
        String answer;
        try {
            // POST name=...&key=...; the first line of the answer is "refused" or a grant.
            URLConnection conn = new URL(server).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(("name=" + URLEncoder.encode(name.trim(), "UTF-8") + "&key="
                    + URLEncoder.encode(key.trim(), "UTF-8")).getBytes("UTF-8"));
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            answer = in.readLine();
            in.close();
        } catch (IOException e) {
            return SysInfoStringIds.unlock_connection_error;
        }
        // A refusal leaves the state as it is; a grant that cannot be checked against the public
        // key unlocks nothing either.
        return "refused".equals(answer) ? SysInfoStringIds.unlock_fail : SysInfoStringIds.pub_key_error;
    }
}
