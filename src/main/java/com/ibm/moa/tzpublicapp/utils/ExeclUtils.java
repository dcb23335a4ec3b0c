/*
 * Replaces the stored enterprise-type table with rows read from the bundled enttype.xls asset. The
 * table is cleared first, then each of the first 1387 rows of sheet 0 becomes one EntType passed
 * to EntTypeDBUtils.addEntType. Columns 0 to 3 hold a four-level code hierarchy in which a code
 * appears only on the row that starts its group, so the last seen door, big and mid codes carry
 * down to the rows below it. Any exception ends the import and is printed, and rows already added
 * stay in the table.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.ibm.moa.tzpublicapp.db.EntTypeDBUtils;
import com.ibm.moa.tzpublicapp.module.EntType;

import java.io.IOException;
import java.io.InputStream;

import jxl.Sheet;
import jxl.Workbook;

public class ExeclUtils {

    public static void impEntType(Context context) {
        InputStream is = null;
        Workbook book = null;
        try {
            EntTypeDBUtils.getInstance().clearEntType();
            // The row count is fixed, so rows past it are not read.
            int size = 1387;
            AssetManager am = context.getAssets();//获得该应用的AssetManager
            is = am.open("enttype.xls");
            book = Workbook.getWorkbook(is);
            Sheet sheet = book.getSheet(0);
            EntTypeDBUtils dbUtils = EntTypeDBUtils.getInstance();
            String doorType = null;
            // Defaults apply until a row supplies its own big or mid code. doorType starts as
            // null, so rows before the first door code get a null door type.
            String bigType = "01";
            String midType = "011";
            for (int r = 0; r < size; ++r) {
                EntType etype = new EntType();
                for (int c = 0; c < 6; ++c) {
                    String result = sheet.getCell(c, r).getContents();
                    if (result != null)
                        result = result.trim();
                    // Each later column that holds a code overwrites the level, so it ends as the
                    // deepest level present: 1, 2, 4 or 8. For example, a row with "A" in column 0
                    // and "01" in column 1 ends at level 2.
                    if (c == 0) {
                        // Any cell containing a capital letter from A to P counts as a door code.
                        if (result != null && result.matches(".*[A-P].*")) {
                            doorType = result;
                            etype.setLevel(1);
                        }
                        etype.setDoorType(doorType);

                    } else if (c == 1) {
                        // A cell of one character or less counts as empty, so the previous big
                        // code carries over.
                        if (result != null && result.length() > 1) {
                            etype.setLevel(2);
                            bigType = result;
                        }
                        etype.setBigType(bigType);

                    } else if (c == 2) {
                        if (result != null && result.length() > 1) {
                            etype.setLevel(4);
                            midType = result;
                        }
                        etype.setMidType(midType);

                    } else if (c == 3) {

                        // Unlike the higher levels, the small code does not carry over: rows
                        // without one get an empty string.
                        if (result != null && result.length() > 1) {
                            etype.setLevel(8);
                            etype.setSmallType(result);
                        } else {
                            etype.setSmallType("");
                        }
                    } else if (c == 4) {
                        etype.setTypeName(result);
                    } else if (c == 5) {
                        etype.setDescription(result);
                    }
                }
                dbUtils.addEntType(etype);
            }
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            // The workbook and the asset stream are closed whether or not the import failed.
            if (book != null) {
                book.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
