/*
 * Keeps the trade records as blobs in a KeyValueStore and mirrors them in static fields shared by
 * the whole app. The constructor reads every known record and decodes it through load. save(n)
 * encodes the current static value in the same layout and writes it back. clear() resets most
 * fields and overwrites their blobs with empty arrays. load and save must stay in step for each
 * record number, because a record is stored as raw PacketBuffer bytes with no type tag.
 */
package com.android.dazhihui.trade;

import android.content.Context;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.checksum.PacketBuffer;

/**
 * The trade part's numbered stored records, kept in the app's KeyValueStore under
 * "TRADE_RECORD_n" and held in the static fields below. Creating a TradeSession loads every stored
 * record into its field (a record never saved leaves its field as it is); save(n) writes record n;
 * clear() empties them all.
 * <ul>
 * <li>19 brokerTable: one row per broker {id, region list flag, broker name}</li>
 * <li>28 serverIndex: chosen quote host (0, 1) of StockServerConstants.backupServerAddresses</li>
 * <li>29 queryFlag: version of the column lists below, sent with the login (1329)</li>
 * <li>30/31/32 paramNames/paramValues/paramKeys: column labels and keys per reply id (1326)</li>
 * <li>39 accountRows: saved login accounts {login type 0/1, branch id, account, account type code,
 * branch name, account type label, verify type index}</li>
 * <li>43 phoneCredentials: registered phone {number, validate password, broker name}</li>
 * <li>44 overrideAddresses: {quote address, trade address} used instead of the dispatched ones</li>
 * </ul>
 */
public class TradeSession {
   // The app's own broker is the one TradeHelper.logoutAndOpenLogin names.
   public static String[][] brokerTable = new String[][]{{"0", "", "Example Broker"}};
   /**
    * Column count of a brokerTable row: {id, region list flag, broker name}.
    */
   public static int brokerRowLength = 3;
   // Per broker: {id, region list flag, broker name, login route: 1 MobileLogin, 3 MobileVerifed, 4 none}.
   public static String[][] brokerSettings = new String[][]{{"0", "", "Example Broker", "4"}};
   public static String brokerName = "示例金融";
   /**
    * -1 lies outside the 0/1 host range and stays until record 28 is loaded or the field is set.
    */
   public static int serverIndex = -1;
   public static String queryFlag = "0";
   public static String[] paramNames = new String[0];
   public static String[][] paramValues = new String[0][];
   public static String[][] paramKeys = new String[0][];
   /**
    * Null until record 39 is loaded or the field is set; clear() returns it to null, as it does
    * the two fields below.
    */
   public static String[][] accountRows;
   public static String[] phoneCredentials;
   public static String[] overrideAddresses;
   // Watchlist codes exchanged with the account sync (1902); not stored here.
   public static String[] mineCodes;
   private KeyValueStore store;

   public TradeSession(Context context) {
      this.store = new KeyValueStore(context);
      // These records are read at startup; a record number here needs a matching case in both load
      // and save.
      int[] records = new int[]{19, 28, 29, 30, 31, 32, 39, 43, 44};

      for(int index = 0; index < records.length; ++index) {
         byte[] data = this.store.getBlob("TRADE_RECORD_" + records[index]);
         // clear() stores a zero-length blob, so a cleared record is skipped here and its field
         // keeps its initial value; for example, queryFlag stays "0".
         if(data != null && data.length > 0) {
            try {
               // load assigns a field only after the whole record decodes, so truncated bytes
               // throw inside PacketBuffer before the field changes.
               this.load(records[index], new PacketBuffer(data));
            } catch (RuntimeException e) {
               // A damaged record leaves its field as it is.
            }
         }
      }

      // The store is closed once all records are read.
      this.store.close();
   }

   /**
    * Decodes one record into its static field; each case reads exactly the layout that the
    * matching case of save writes.
    */
   private void load(int record, PacketBuffer buffer) {
      switch(record) {
      case 19:
         brokerTable = readTable(buffer);
         break;
      case 28:
         serverIndex = buffer.readInt();
         break;
      case 29:
         queryFlag = buffer.readString();
         break;
      case 30:
         paramNames = buffer.readStringArray();
         break;
      case 31:
         paramValues = readTable(buffer);
         break;
      case 32:
         paramKeys = readTable(buffer);
         break;
      case 39:
         accountRows = readTable(buffer);
         break;
      case 43:
         phoneCredentials = buffer.readStringArray();
         break;
      case 44:
         overrideAddresses = buffer.readStringArray();
      }
   }

   /**
    * Encodes the record's current static value and stores it. A null array or table is written as
    * empty, so it loads back as a zero-length array rather than null.
    */
   public void save(int record) {
      PacketBuffer buffer = new PacketBuffer();
      switch(record) {
      case 19:
         writeTable(buffer, brokerTable);
         break;
      case 28:
         buffer.writeInt(serverIndex);
         break;
      case 29:
         buffer.writeString(queryFlag);
         break;
      case 30:
         writeArray(buffer, paramNames);
         break;
      case 31:
         writeTable(buffer, paramValues);
         break;
      case 32:
         writeTable(buffer, paramKeys);
         break;
      case 39:
         writeTable(buffer, accountRows);
         break;
      case 43:
         writeArray(buffer, phoneCredentials);
         break;
      case 44:
         writeArray(buffer, overrideAddresses);
         break;
      default:
         // Unknown record numbers store nothing.
         return;
      }

      // Overwrites any earlier blob for the same record.
      this.store.putBlob("TRADE_RECORD_" + record, buffer.toByteArray());
   }

   public void close() {
      this.store.close();
   }

   // Empties every record, stored and in memory.
   public void clear() {
      accountRows = null;
      phoneCredentials = null;
      overrideAddresses = null;
      queryFlag = "0";
      paramNames = new String[0];
      paramValues = new String[0][];
      paramKeys = new String[0][];
      // Records 19 and 28 are not in this list, so the broker table and the chosen quote host
      // survive a clear.
      int[] records = new int[]{29, 30, 31, 32, 39, 43, 44};

      for(int index = 0; index < records.length; ++index) {
         // Writes an empty blob rather than removing the key; the constructor treats an empty blob
         // as never saved.
         this.store.putBlob("TRADE_RECORD_" + records[index], new byte[0]);
      }

      // The store is closed after the writes.
      this.store.close();
   }

   // A null array is stored as an empty one; a null element as "".
   private static void writeArray(PacketBuffer buffer, String[] values) {
      buffer.writeStringArray(values == null ? new String[0] : values);
   }

   /**
    * Writes the row count, then each row as a string array. For example, {{"0","","X"}} becomes
    * int 1, int 3, then three length-prefixed UTF-8 strings.
    */
   private static void writeTable(PacketBuffer buffer, String[][] table) {
      if(table == null) {
         table = new String[0][];
      }

      buffer.writeInt(table.length);

      for(int row = 0; row < table.length; ++row) {
         writeArray(buffer, table[row]);
      }
   }

   private static String[][] readTable(PacketBuffer buffer) {
      // The row count comes from the data; a negative count throws NegativeArraySizeException,
      // which the constructor's catch absorbs.
      String[][] table = new String[buffer.readInt()][];

      for(int row = 0; row < table.length; ++row) {
         table[row] = buffer.readStringArray();
      }

      return table;
   }
}
