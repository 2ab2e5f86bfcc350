/*
 * Reads app content from a read-only SQLite database at a fixed path and turns rows into plain
 * contract objects: books, daily texts, Hijri dates, notification sounds, religious days, verses,
 * locations and prayer times. getInstance creates the one instance and opens the shared static
 * connection, or reopens it if it is null or closed, so it must be called before any query method,
 * since every query method uses that static db. Each query method runs one raw query (getIlAndIlce
 * runs two), reads columns by name, closes the cursor and returns a list, a single object, or null
 * or empty when nothing matches. Dates are formatted and parsed through DateHelper in the device's
 * default time zone.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenderix.mevlanatakviminamazvakti.types.AyetHadisOzelGunContract;
import com.zenderix.mevlanatakviminamazvakti.types.BookContract;
import com.zenderix.mevlanatakviminamazvakti.types.DiniGunContract;
import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;
import com.zenderix.mevlanatakviminamazvakti.types.NamazVaktiContract;
import com.zenderix.mevlanatakviminamazvakti.types.NotificationSoundContract;
import com.zenderix.mevlanatakviminamazvakti.types.TextContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DBHelper
{
    /**
     * Shared connection used by every query method; it is opened read-only and no method here
     * writes.
     */
    static SQLiteDatabase db;
    /**
     * Single instance handed out by getInstance; it holds no state of its own beyond the static
     * db.
     */
    static DBHelper instance;

    public static DBHelper getInstance()
    {
        if (instance == null)
        {
            instance = new DBHelper();
            // The first call creates the instance and opens the database in the same step.
            DBHelper.db = SQLiteDatabase.openDatabase("data/data/com.zenderix.mevlanatakviminamazvakti/databases/yazidb.db", null, SQLiteDatabase.OPEN_READONLY);
        } else
        {
            // Later calls reopen the connection if it was cleared, so callers may always go
            // through getInstance after a close.
            if(DBHelper.db == null)
                DBHelper.db = SQLiteDatabase.openDatabase("data/data/com.zenderix.mevlanatakviminamazvakti/databases/yazidb.db", null, SQLiteDatabase.OPEN_READONLY);

            // A connection closed elsewhere is replaced by a fresh one rather than reused.
            if(!DBHelper.db.isOpen())
                DBHelper.db = SQLiteDatabase.openDatabase("data/data/com.zenderix.mevlanatakviminamazvakti/databases/yazidb.db", null, SQLiteDatabase.OPEN_READONLY);

        }

        return DBHelper.instance;
    }

    public ArrayList<BookContract> getBookNames()
    {

        // Every row is returned in table order with only id, name and image path filled;
        // getBookDetail fills the remaining fields.
        Cursor c = DBHelper.db.rawQuery("select KitapDetayId,KitapAdi,KitapResimYolu from KitapDetay", null);
        ArrayList<BookContract> books = new ArrayList<BookContract>();
        while (c.moveToNext())
        {
            BookContract book = new BookContract();
            book.id = (c.getInt(c.getColumnIndex("KitapDetayId")));
            book.KitapAdi = (c.getString(c.getColumnIndex("KitapAdi")));
            book.KitapResimAdi = (c.getString(c.getColumnIndex("KitapResimYolu")));
            books.add(book);
        }
        c.close();

        return books;
    }

    public BookContract getBookDetail(int KitapDetayId)
    {

        // The int id is appended as digits; only the first matching row is read, and null is
        // returned when none matches.
        Cursor c = DBHelper.db.rawQuery("select * from KitapDetay where KitapDetayId =" + KitapDetayId, null);
        BookContract book = null;
        if (c.moveToNext())
        {
            book = new BookContract();
            book.KitapAdi = (c.getString(c.getColumnIndex("KitapAdi")));
            book.KitapResimAdi = (c.getString(c.getColumnIndex("KitapResimYolu")));
            book.id = (c.getInt(c.getColumnIndex("KitapDetayId")));
            book.Aciklama = (c.getString(c.getColumnIndex("Aciklama")));
            book.ISBN = (c.getString(c.getColumnIndex("ISBN")));
            book.SayfaSayisi = (c.getString(c.getColumnIndex("SayfaSayisi")));
            book.Yayinci = (c.getString(c.getColumnIndex("Yayinci")));
            book.Yazar = (c.getString(c.getColumnIndex("Yazar")));
            book.KitapYolu = (c.getString(c.getColumnIndex("KitapUrl")));

            // Stored text holds the two characters backslash and n, so "a\nb" as written in the
            // table becomes two lines here; the null checks cover NULL columns.
            if(book.KitapAdi != null)
                book.KitapAdi = book.KitapAdi.replace("\\n", "\n");
            if(book.Aciklama != null)
                book.Aciklama = book.Aciklama.replace("\\n", "\n");
        }
        c.close();

        return book;
    }

    public TextContract getTextByDate(String date)
    {

        // The date is bound as a parameter and must equal the stored date text exactly; null is
        // returned when no row matches.
        String query = "select * from takvim_yazi where date" + " = ?";
        Cursor c = DBHelper.db.rawQuery(query, new String[] { String.valueOf(date) });
        TextContract text = null;
        if (c.moveToNext())
        {
            text = new TextContract();
            text.text = (c.getString(c.getColumnIndex("text")));
            text.date = (c.getString(c.getColumnIndex("date")));
            text.title = (c.getString(c.getColumnIndex("title")));
        }
        c.close();

        return text;
    }

    public String getHicriDateByMiladi(String miladi)
    {

        String query = "select * from Takvim where Miladi" + " = ?";
        // Starting from an empty string means callers get "" rather than null when the Gregorian
        // date has no row.
        String hicri = "";
        Cursor c = DBHelper.db.rawQuery(query, new String[] { String.valueOf(miladi) });
        if (c.moveToNext())
        {
            hicri = c.getString(c.getColumnIndex("Hicri"));
        }
        c.close();
        return hicri;
    }

    public NotificationSoundContract getNotificationSound(int id)
    {
        // Returns null when no row has this Id.
        String query = "select * from NotificationSound where Id" + " =" + id;
        Cursor c = DBHelper.db.rawQuery(query, null);
        NotificationSoundContract soundContract = null;
        if (c.moveToNext())
        {
            soundContract = new NotificationSoundContract();
            soundContract.id = c.getInt(c.getColumnIndex("Id"));
            soundContract.name = c.getString(c.getColumnIndex("Name"));
            soundContract.path = c.getString(c.getColumnIndex("Path"));
        }
        c.close();
        return soundContract;
    }

    public ArrayList<NotificationSoundContract> getNotificationSounds()
    {
        // All sounds are returned in table order, each with id, name and path.
        Cursor c = DBHelper.db.rawQuery("select * from NotificationSound", null);
        ArrayList<NotificationSoundContract> names = new ArrayList<NotificationSoundContract>();
        while (c.moveToNext())
        {
            NotificationSoundContract soundContract = new NotificationSoundContract();
            soundContract.id = c.getInt(c.getColumnIndex("Id"));
            soundContract.name = c.getString(c.getColumnIndex("Name"));
            soundContract.path = c.getString(c.getColumnIndex("Path"));
            names.add(soundContract);
        }
        c.close();
        return names;
    }

    /**
     * When all is true, the limit is ignored and rows come in table order. Otherwise only days
     * after today are returned, soonest first, at most limit of them. The stored dd.MM.yyyy text is
     * compared as yyyyMMdd, whose text order is the order of the days.
     */
    public List<DiniGunContract> getDiniGunlerByDate(boolean all, int limit)
    {
        Date today = new Date();
        String dateText = DateHelper.getDateStringFromTemplateUTC("yyyyMMdd", today);
        // For a stored value "07.03.2024", substr(date,7,4) gives "2024", substr(date,4,2) gives
        // "03" and substr(date,1,2) gives "07", so the expression yields "20240307".
        String day = "substr(date, 7, 4) || substr(date, 4, 2) || substr(date, 1, 2)";
        String query = all ? "select * from DiniGunler" : "select * from DiniGunler where " + day + " > ?"
                + " order by " + day + " ASC LIMIT " + limit;

        // Only the filtered query has a placeholder, so the all branch passes no arguments.
        Cursor c = DBHelper.db.rawQuery(query, all ? null : new String[] { dateText });
        List<DiniGunContract> gunler = new ArrayList<DiniGunContract>();
        while (c.moveToNext())
        {
            DiniGunContract gun = new DiniGunContract();
            gun.id = c.getString(c.getColumnIndex("Id"));
            gun.name = c.getString(c.getColumnIndex("Name"));
            // A Date text that fails to parse leaves gun.date null, as DateHelper returns null on
            // parse errors.
            gun.date = DateHelper.getDateFromTemplateUTC("dd.MM.yyyy",
                    (c.getString(c.getColumnIndex("Date"))));
            gunler.add(gun);
        }
        c.close();
        return gunler;
    }

    public List<TextContract> getYaziByDateandTopRow(Date date, int limit)
    {

        String dateText;
        // A null date means the listing starts from today.
        if(date == null)
            date = new Date();
        dateText = DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", date);
        // Zero-padded yyyy-MM-dd text sorts like the days themselves, so >= returns the given day
        // and the following ones, soonest first, at most limit rows.
        String query = "select * from takvim_yazi where date >='" + dateText + "' order by date ASC  LIMIT " + limit;

        Cursor c = DBHelper.db.rawQuery(query, null);
        List<TextContract> texts = new ArrayList<TextContract>();
        while (c.moveToNext())
        {
            TextContract text = new TextContract();
            text.text = c.getString(c.getColumnIndex("text"));
            text.title = c.getString(c.getColumnIndex("title"));
            text.date = c.getString(c.getColumnIndex("date"));

            texts.add(text);
        }
        c.close();
        return texts;
    }

    public List<LocationContract> getIl(int iLId)
    {

        // Returns the Merkez rows whose IlId equals the argument; in getIlAndIlce, rows with IlId
        // 0 are provinces and the others point to their province's Id. Each entry's ilId holds the
        // row's own Id.
        String query = "select * from Merkez where IlId = " + iLId;
        Cursor c = DBHelper.db.rawQuery(query, null);
        List<LocationContract> list = new ArrayList<LocationContract>();
        while (c.moveToNext())
        {
            LocationContract temp = new LocationContract();
            temp.ilId = c.getInt(c.getColumnIndex("Id"));
            temp.IlAdi = c.getString(c.getColumnIndex("Ad"));
            list.add(temp);
        }
        c.close();
        return list;
    }

    public AyetHadisOzelGunContract getAyetHadisOzelGun(Date date)
    {
        // Tarih must equal the date formatted as yyyy-MM-dd in the default time zone.
        String query = "select * from Ayetler where Tarih = '" + DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", date) + "'";
        Cursor c = DBHelper.db.rawQuery(query, null);
        AyetHadisOzelGunContract contract = null;
        // The loop stops after the first row, so at most one verse is returned and null means no
        // row for that day.
        while (c.moveToNext())
        {
            contract = new AyetHadisOzelGunContract();
            String ayet = c.getString(c.getColumnIndex("Ayet"));
            // text and source are separated by '#'
            String[] res = ayet.split("#");
            // Text with no '#' is kept whole. split drops trailing empty parts, so "text#" also
            // counts as one part. With more '#', the source is the part after the last one.
            if((res.length == 0) || (res.length == 1))
                contract.Text = ayet;
            else
            {
                // For "a#b#(Src 5)", res is ["a","b","(Src 5)"] and lastIndexOf("#(Src 5)") is 3,
                // so Text becomes "a#b" and Source becomes "(Src 5)".
                contract.Text = ayet.substring(0, ayet.lastIndexOf("#" + res[res.length - 1]));
                contract.Source = res[res.length - 1];
            }
            if(contract.Source != null)
            {
                // Every parenthesis is removed from the source, so "(Src 5)" becomes "Src 5".
                contract.Source = contract.Source.replace("(", "");
                contract.Source = contract.Source.replace(")", "");
            }
            contract.Id = c.getInt(c.getColumnIndex("Id"));

            break;
        }
        c.close();
        return contract;
    }

    public LocationContract getIlAndIlce(String iL, String ilce)
    {
        // With the Turkish locale, "i" uppercases to "İ", which lets lowercase input match names
        // stored in Turkish capitals.
        iL = iL.toUpperCase(new Locale("tr"));

        if(iL == null)
            return null;

        String condition = "Ad = ?";
        // Restricting to iLId = 0 selects province rows; only the first match is used.
        String query = "select * from Merkez where " + condition + " and iLId = 0";
        Cursor c = DBHelper.db.rawQuery(query, new String[] { iL });
        LocationContract contract = null;
        while (c.moveToNext())
        {
            contract = new LocationContract();
            contract.ilId = c.getInt(c.getColumnIndex("Id"));
            contract.IlAdi = c.getString(c.getColumnIndex("Ad"));
            break;
        }
        c.close();
        // If no province matches, no district lookup is done.
        if(contract == null)
            return null;
        // The district is searched only among rows that point to the found province.
        query = "select * from Merkez where Ad = ? and iLId = " + contract.ilId;
        c = DBHelper.db.rawQuery(query, new String[] { ilce.toUpperCase(new Locale("tr")) });
        if (c.moveToNext())
        {
            contract.ilceId = c.getInt(c.getColumnIndex("Id"));
            contract.IlceAdi = c.getString(c.getColumnIndex("Ad"));
        }
        else
        {
            // When no district matches, the province itself stands in as the district under the
            // name "MERKEZ".
            contract.ilceId = contract.ilId;
            contract.IlceAdi = "MERKEZ";
        }
        c.close();
        return contract;
    }

    public ArrayList<NamazVaktiContract> getVakitByTopRow(int merkezId, int limit, Date date)
    {
        String dateText;

        if(date == null)
            date = new Date();
        dateText = DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", date);
        // Gun is compared as text; a stored "2024-03-07 00:00:00" has "2024-03-07" as its prefix
        // and is longer, so it sorts after that prefix and the given day is included.
        String query = "select  * from Vakit where MerkezId="
                + merkezId + " and Gun >= '" + dateText + "' order by Gun ASC  LIMIT " + limit;

        Cursor c = DBHelper.db.rawQuery(query, null);
        ArrayList<NamazVaktiContract> vakitler = new ArrayList<NamazVaktiContract>();
        while (c.moveToNext())
        {
            NamazVaktiContract namazVakti = new NamazVaktiContract();
            // Six entries are added in daily order with id equal to list index: 0 İmsak, 1 Güneş,
            // 2 Öğle, 3 İkindi, 4 Akşam, 5 Yatsı.
            namazVakti.namazList = new ArrayList<Namaz>();
            namazVakti.gun = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd HH:mm:ss",
                    (c.getString(c.getColumnIndex("Gun"))));
            namazVakti.namazList.add(new Namaz());
            // Each time joins the day from Gun with the column's HH:mm text, for example
            // "2024-03-07" + " " + "05:42", and parses the result; text that fails to parse leaves
            // tarih null.
            namazVakti.namazList.get(0).tarih = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd HH:mm",
                    DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", namazVakti.gun)
                            + " " + c.getString(c.getColumnIndex("Imsak")));
            namazVakti.namazList.get(0).id = 0;
            namazVakti.namazList.get(0).namazAdi = "İmsak";
            namazVakti.namazList.add(new Namaz());
            namazVakti.namazList.get(1).tarih = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd HH:mm",
                    DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", namazVakti.gun)
                            + " " + c.getString(c.getColumnIndex("Gunes")));
            namazVakti.namazList.get(1).id = 1;
            namazVakti.namazList.get(1).namazAdi = "Güneş";
            namazVakti.namazList.add(new Namaz());
            namazVakti.namazList.get(2).tarih = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd HH:mm",
                    DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", namazVakti.gun)
                            + " " + c.getString(c.getColumnIndex("Ogle")));
            namazVakti.namazList.get(2).id = 2;
            namazVakti.namazList.get(2).namazAdi = "Öğle";
            namazVakti.namazList.add(new Namaz());
            namazVakti.namazList.get(3).tarih = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd HH:mm",
                    DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", namazVakti.gun)
                            + " " + c.getString(c.getColumnIndex("Ikindi")));
            namazVakti.namazList.get(3).id = 3;
            namazVakti.namazList.get(3).namazAdi = "İkindi";
            namazVakti.namazList.add(new Namaz());
            namazVakti.namazList.get(4).tarih = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd HH:mm",
                    DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", namazVakti.gun)
                            + " " + c.getString(c.getColumnIndex("Aksam")));
            namazVakti.namazList.get(4).id = 4;
            namazVakti.namazList.get(4).namazAdi = "Akşam";
            namazVakti.namazList.add(new Namaz());
            namazVakti.namazList.get(5).tarih = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd HH:mm",
                    DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", namazVakti.gun)
                            + " " + c.getString(c.getColumnIndex("Yatsi")));
            namazVakti.namazList.get(5).id = 5;
            namazVakti.namazList.get(5).namazAdi = "Yatsı";

            vakitler.add(namazVakti);
        }
        c.close();
        return vakitler;
    }
}
