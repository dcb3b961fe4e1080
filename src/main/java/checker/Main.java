/*
 * Shows or replaces a database's pairs of original and enhanced error messages, chosen by one word
 * typed on standard input. The word "check" prints each index-matched pair from the two arrays
 * that Checker supplies. The word "update" first writes those same arrays to two backup files
 * under backups/ in the working directory. It then reads ogerrors.txt and enhancederrors.txt from
 * that directory line by line and passes both lists to Updater.update.
 */
package checker;

import checker.retrieve.Checker;
import checker.update.Updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Scanner;

public class Main {

    public static void main(String[] args) {

        Scanner scan = new Scanner(System.in);
        Checker check = new Checker();
        Updater upd = new Updater();
        String dir = System.getProperty("user.dir");

        System.out.println("Would you like to check the database or update it with changes? (check or update): ");
        // scan.next reads only one whitespace-delimited token, so an input of "check now" is read
        // as "check".
        String choice1 = scan.next();
        // This call runs before either getter and before the branch, so both modes work from
        // whatever arrays it leaves behind.
        check.setStringArrays();
        String[] ogArr = check.getOgErrorArr();
        String[] enhArr = check.getEnhErrorArr();


        if (choice1.equals("check")) {
            // Entries are paired by index, so both arrays must hold the same number of entries;
            // otherwise the program exits with status 0 and prints no pairs.
            if (ogArr.length == enhArr.length) {
                for (int i = 0; i < ogArr.length; ++i) {
                    // Adding one makes the numbering start at 1, so index 0 prints as "Set 1".
                    System.out.println("\n" + "Set " + (i + 1) + ": ");
                    System.out.println("========================================================");
                    System.out.println("OG: " + ogArr[i]);
                    System.out.println("--------------------------------------------------------");
                    System.out.println("ENH: " + enhArr[i]);
                    System.out.println("========================================================");
                }
            } else {
                System.out.println("Lists differ in length!");
                System.exit(0);
            }
        } else if (choice1.equals("update")) {
            System.out.println("\nCreating backups...");
            try {
                File ogfile = new File(dir + "/backups/og_backup.txt");
                File enhfile = new File(dir + "/backups/enh_backup.txt");
                // Only the og file's parent is created, which is enough because both backup files
                // share the backups directory; without it, FileWriter would throw.
                ogfile.getParentFile().mkdirs();
                // Without an append flag, FileWriter truncates any existing backup, so each update
                // run replaces the previous backups.
                FileWriter ogfw = new FileWriter(ogfile);
                FileWriter enhfw = new FileWriter(enhfile);

                if (ogArr.length == enhArr.length) {
                    for (int i = 0; i < ogArr.length; ++i) {
                        ogfw.write(ogArr[i] + "\n");
                        enhfw.write(enhArr[i] + "\n");
                    }
                } else {
                    System.out.println("Lists differ in length!");
                    System.exit(0);
                }
                // Closing flushes the buffered text to disk before the database is touched.
                ogfw.close();
                enhfw.close();
            } catch (Exception x) {
                System.out.println(x);
                System.exit(0);
            }
            System.out.println("Backups generated! DB update commencing...");
            ArrayList<String> enhArrList = new ArrayList<>();
            ArrayList<String> ogArrList = new ArrayList<>();
            // The database receives these text files' lines, not the Checker arrays, which in this
            // mode only feed the backups.
            try {
                // Construct BufferedReader from FileReader
                File ogtxt = new File(dir + "/ogerrors.txt");
                File enhtxt = new File(dir + "/enhancederrors.txt");
                BufferedReader scog = new BufferedReader(new FileReader(ogtxt));
                BufferedReader scenh = new BufferedReader(new FileReader(enhtxt));
                String line = null;
                // readLine strips line terminators and keeps blank lines as empty strings, so each
                // line, blank or not, becomes one row.
                while ((line = scog.readLine()) != null) {
                    ogArrList.add(line);
                }
                while ((line = scenh.readLine()) != null) {
                    enhArrList.add(line);
                }

                scog.close();
                scenh.close();

            } catch (Exception x) {
                System.out.println(x);
                System.exit(0);
            }
            // The enhanced list goes first, matching Updater.update's parameter order.
            upd.update(enhArrList, ogArrList);
            System.out.println("\nComplete! The DB has been updated!");

        } else {
            System.out.println("Invalid input!");
            System.exit(0);
        }

        scan.close();
        // The program ends with status 0 on every path, including invalid input.
        System.exit(0);
    }
}
