/*
 * Opens an SSH session, forwards a local port to the database port on the far side, and reads the
 * first two columns of every row of gems_error_messages over JDBC through that port into two
 * parallel arrays. setStringArrays must run before either getter; until it succeeds, both getters
 * return null. Any exception is printed and swallowed, so callers see failure only as arrays that
 * were never filled.
 */
package checker.retrieve;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Reads every original and enhanced pair of gems_error_messages, in row order, through an SSH tunnel.
 */
public class Checker {
    String user = "gems";
    String password = "PASSWORD_PLACEHOLDER";
    String host = System.getProperty("checker.host", "203.0.113.10");
    int port = 22;
    /**
     * Local end of the tunnel: the JDBC URL targets rhost on this port, while the forwarding sends
     * it to rhost and rport as seen from the SSH host.
     */
    int lport = 4321;
    String rhost = "localhost";
    static int rport = 3306;
    String[] ogErrorArr;
    String[] enhErrorArr;

    public void setStringArrays() {
        try {
            Session session = new JSch().getSession(user, host, port);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            // Forwarding has to be in place after connect and before getConnection, because the
            // JDBC URL points only at the local port.
            session.setPortForwardingL(lport, rhost, rport);
            String driverName = "com.mysql.jdbc.Driver";
            String url = "jdbc:mysql://" + rhost + ":" + lport + "/gems";
            String dbUser = "gems";
            String dbPasswd = "DB_PASSWORD_PLACEHOLDER";
            Class.forName(driverName).getDeclaredConstructor().newInstance();
            Connection conn = DriverManager.getConnection(url, dbUser, dbPasswd);
            Statement stat = conn.createStatement();
            ResultSet rs = stat.executeQuery("SELECT * FROM gems_error_messages");
            ArrayList<String> ogList = new ArrayList<>();
            ArrayList<String> enhList = new ArrayList<>();
            // Column 1 feeds the original list and column 2 the enhanced list in the same pass, so
            // index i of both arrays always comes from the same row.
            while (rs.next()) {
                ogList.add(rs.getString(1));
                enhList.add(rs.getString(2));
            }
            ogErrorArr = ogList.toArray(new String[0]);
            enhErrorArr = enhList.toArray(new String[0]);
            stat.close();
            conn.close();
            session.disconnect();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public String[] getOgErrorArr() {
        return ogErrorArr;
    }

    public String[] getEnhErrorArr() {
        return enhErrorArr;
    }
}
