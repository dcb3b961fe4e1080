/*
 * Replaces every row of the gems_error_messages table with index-matched pairs of original and
 * enhanced messages. It opens an SSH session to the configured host and forwards local port lport
 * to rhost:rport as seen from that host. It then opens a MySQL connection through that local port.
 * A failed insert is printed and skipped, while any other exception is printed and ends the
 * method.
 */
package checker.update;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;

public class Updater {
    String user = "gems";
    String password = "PASSWORD_PLACEHOLDER";
    /**
     * The host comes from the checker.host system property when it is set; otherwise the literal
     * address is used.
     */
    String host = System.getProperty("checker.host", "203.0.113.10");
    int port = 22;
    int lport = 4321;
    String rhost = "localhost";
    static int rport = 3306;

    public void update(ArrayList<String> enhArr, ArrayList<String> ogArr) {
        Connection conn = null;
        try {
            Session session = new JSch().getSession(user, host, port);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            // Forwarding needs a connected session, and "localhost" is resolved on the SSH host,
            // so the database reached is the one on that host's port 3306.
            session.setPortForwardingL(lport, rhost, rport);
            String driverName = "com.mysql.jdbc.Driver";
            String url = "jdbc:mysql://" + rhost + ":" + lport + "/gems";
            String dbUser = "gems";
            String dbPasswd = "DB_PASSWORD_PLACEHOLDER";
            // Creating the driver class reflectively loads it so DriverManager can find it for the
            // jdbc:mysql URL.
            Class.forName(driverName).getDeclaredConstructor().newInstance();
            conn = DriverManager.getConnection(url, dbUser, dbPasswd);
            Statement stat = conn.createStatement();
            // The size check comes before the DELETE, so mismatched lists exit the program with
            // the table unchanged.
            if (enhArr.size() == ogArr.size()) {
                stat.executeUpdate("DELETE FROM gems_error_messages");
                for (int i = 0; i < ogArr.size(); ++i) {
                    // Each row gets its own statement and catch, so one failing insert is printed
                    // and the loop continues, which can leave fewer rows than lines.
                    try (PreparedStatement pstmt = conn.prepareStatement("INSERT INTO gems_error_messages VALUES(?, ?)")) {
                        // The INSERT lists no columns, so the original text lands in the table's
                        // first column and the enhanced text in its second.
                        pstmt.setString(1, ogArr.get(i));
                        pstmt.setString(2, enhArr.get(i));
                        pstmt.executeUpdate();
                    } catch (Exception x) {
                        System.out.println(x);
                    }
                }
            } else {
                System.out.println("Lists differ in length!");
                System.exit(0);
            }
            stat.close();
            conn.close();
            session.disconnect();
        } catch (Exception e) {
            // Errors are only printed and the method returns normally, so Main still prints its
            // completion message.
            System.out.println(e);
        }
    }
}
