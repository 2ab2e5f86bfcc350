-- The bundled database assets/yazidb.db. The build runs this script through the sqlite3 CLI.
-- Every dated table covers 2025-01-01 .. 2031-12-31 (Takvim, Vakit and Ayetler on every day).

CREATE TABLE Merkez(Id INTEGER PRIMARY KEY, Ad TEXT NOT NULL, IlId INTEGER NOT NULL);
INSERT INTO Merkez VALUES
 (1, 'ADANA', 0), (6, 'ANKARA', 0), (16, 'BURSA', 0), (18, 'ÇANKIRI', 0), (34, 'İSTANBUL', 0),
 (35, 'İZMİR', 0), (42, 'KONYA', 0), (63, 'ŞANLIURFA', 0), (64, 'UŞAK', 0), (81, 'DÜZCE', 0),
 (9541, 'ÜSKÜDAR', 34), (9542, 'KADIKÖY', 34), (9543, 'BEŞİKTAŞ', 34), (9544, 'EYÜPSULTAN', 34),
 (9601, 'SELÇUKLU', 42), (9602, 'MERAM', 42), (9603, 'KARATAY', 42),
 (9701, 'ÇANKAYA', 6), (9702, 'KEÇİÖREN', 6);

CREATE TABLE Gunler(Gun TEXT PRIMARY KEY);
WITH RECURSIVE d(Gun) AS (SELECT '2025-01-01' UNION ALL SELECT date(Gun, '+1 day') FROM d WHERE Gun < '2031-12-31')
INSERT INTO Gunler SELECT Gun FROM d;

-- Minutes of the day: the further from the summer solstice (day 172), the later the morning
-- times and the earlier the evening ones; every place is shifted by a few minutes of its own.
CREATE TABLE Vakit(MerkezId INTEGER NOT NULL, Gun TEXT NOT NULL, Imsak TEXT, Gunes TEXT, Ogle TEXT, Ikindi TEXT, Aksam TEXT, Yatsi TEXT);
INSERT INTO Vakit
SELECT Id, Gun || ' 00:00:00',
       printf('%02d:%02d', (210 + u + k) / 60, (210 + u + k) % 60),
       printf('%02d:%02d', (330 + u * 9 / 10 + k) / 60, (330 + u * 9 / 10 + k) % 60),
       printf('%02d:%02d', (780 + k) / 60, (780 + k) % 60),
       printf('%02d:%02d', (1020 - u * 9 / 10 + k) / 60, (1020 - u * 9 / 10 + k) % 60),
       printf('%02d:%02d', (1230 - u * 6 / 5 + k) / 60, (1230 - u * 6 / 5 + k) % 60),
       printf('%02d:%02d', (1325 - u * 6 / 5 + k) / 60, (1325 - u * 6 / 5 + k) % 60)
FROM (SELECT Id, Gun, abs(CAST(strftime('%j', Gun) AS INTEGER) - 172) AS u, Id % 11 AS k FROM Merkez, Gunler);
CREATE INDEX VakitMerkezGun ON Vakit(MerkezId, Gun);

CREATE TABLE Ayetler(Id INTEGER PRIMARY KEY, Tarih TEXT NOT NULL, Ayet TEXT NOT NULL);
INSERT INTO Ayetler(Tarih, Ayet)
SELECT Gun, CASE CAST(julianday(Gun) AS INTEGER) % 4
    WHEN 0 THEN 'Şüphesiz namaz, müminlere vakitleri belirlenmiş bir farzdır.#(Nisâ 103)'
    WHEN 1 THEN 'Sabır ve namaz ile Allah''tan yardım dileyin.#(Bakara 45)'
    WHEN 2 THEN 'Namazı kıl; çünkü namaz hayâsızlıktan ve kötülükten alıkoyar.#(Ankebût 45)'
    ELSE 'Kolaylaştırınız, zorlaştırmayınız; müjdeleyiniz, nefret ettirmeyiniz.' END
FROM Gunler;

-- Hijri dates by the arithmetic (tabular) Islamic calendar, from each day's Julian day number.
CREATE TABLE HicriAy(No INTEGER PRIMARY KEY, Ad TEXT);
INSERT INTO HicriAy VALUES (1, 'Muharrem'), (2, 'Safer'), (3, 'Rebiülevvel'), (4, 'Rebiülahir'),
 (5, 'Cemaziyelevvel'), (6, 'Cemaziyelahir'), (7, 'Recep'), (8, 'Şaban'), (9, 'Ramazan'),
 (10, 'Şevval'), (11, 'Zilkade'), (12, 'Zilhicce');
CREATE TABLE Takvim(Miladi TEXT PRIMARY KEY, Hicri TEXT);
WITH a AS (SELECT Gun, CAST(julianday(Gun) + 0.5 AS INTEGER) - 1948440 + 10632 AS l FROM Gunler),
     b AS (SELECT Gun, (l - 1) / 10631 AS n, l - 10631 * ((l - 1) / 10631) + 354 AS l FROM a),
     c AS (SELECT Gun, n, l, ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238) AS j FROM b),
     e AS (SELECT Gun, n, j, l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29 AS l FROM c),
     f AS (SELECT Gun, 30 * n + j - 30 AS y, (24 * l) / 709 AS m, l - (709 * ((24 * l) / 709)) / 24 AS d FROM e)
INSERT INTO Takvim SELECT Gun, d || ' ' || (SELECT Ad FROM HicriAy WHERE No = m) || ' ' || y FROM f;
DROP TABLE HicriAy;

-- A calendar leaf on most days; every sixth day has none.
CREATE TABLE takvim_yazi(date TEXT PRIMARY KEY, title TEXT, text TEXT);
INSERT INTO takvim_yazi
SELECT Gun, CASE CAST(julianday(Gun) AS INTEGER) % 3
    WHEN 0 THEN 'Mevlana''dan' WHEN 1 THEN 'Günün Sözü' ELSE 'Hadis-i Şerif' END,
  CASE CAST(julianday(Gun) AS INTEGER) % 3
    WHEN 0 THEN 'Ya olduğun gibi görün, ya göründüğün gibi ol.'
    WHEN 1 THEN 'Kalpler ancak Allah''ı anmakla huzur bulur.'
    ELSE 'Müslüman, elinden ve dilinden insanların emin olduğu kimsedir.' END
FROM Gunler WHERE CAST(julianday(Gun) AS INTEGER) % 6 <> 0;
DROP TABLE Gunler;

CREATE TABLE DiniGunler(Id INTEGER PRIMARY KEY, Name TEXT, Date TEXT);
INSERT INTO DiniGunler(Name, Date) VALUES
 ('Ramazan Bayramı', '30.03.2025'), ('Kurban Bayramı', '06.06.2025'), ('Mevlid Kandili', '03.09.2025'),
 ('Regaib Kandili', '25.12.2025'), ('Miraç Kandili', '15.01.2026'), ('Berat Kandili', '02.02.2026'),
 ('Ramazan Başlangıcı', '19.02.2026'), ('Kadir Gecesi', '16.03.2026'), ('Ramazan Bayramı', '20.03.2026'),
 ('Kurban Bayramı', '27.05.2026'), ('Hicri Yılbaşı', '16.06.2026'), ('Aşure Günü', '25.06.2026'),
 ('Mevlid Kandili', '24.08.2026'), ('Regaib Kandili', '10.12.2026'), ('Miraç Kandili', '04.01.2027'),
 ('Berat Kandili', '22.01.2027'), ('Ramazan Başlangıcı', '08.02.2027'), ('Kadir Gecesi', '05.03.2027'),
 ('Ramazan Bayramı', '09.03.2027'), ('Kurban Bayramı', '16.05.2027'), ('Mevlid Kandili', '13.08.2027'),
 ('Ramazan Bayramı', '27.02.2028'), ('Kurban Bayramı', '05.05.2028'), ('Ramazan Bayramı', '15.02.2029'),
 ('Ramazan Bayramı', '05.02.2030'), ('Ramazan Bayramı', '25.01.2031');

CREATE TABLE KitapDetay(KitapDetayId INTEGER PRIMARY KEY, KitapAdi TEXT, KitapResimYolu TEXT, Aciklama TEXT,
 ISBN TEXT, SayfaSayisi TEXT, Yayinci TEXT, Yazar TEXT, KitapUrl TEXT);
INSERT INTO KitapDetay VALUES
 (1, 'Mesnevi\nSeçmeler', 'kitap_mesnevi', 'Mesnevi''den seçilmiş hikâyeler.\nHer hikâyenin sonunda kısa bir açıklama yer alır.',
  '978-605-00-0001-1', '320', 'Zenderix Yayınları', 'Mevlana Celaleddin Rumi', 'https://www.example.org/kitap/mesnevi'),
 (2, 'Divan-ı Kebir', 'kitap_divani_kebir', 'Gazel ve rubailerden bir derleme.',
  '978-605-00-0002-8', '256', 'Zenderix Yayınları', 'Mevlana Celaleddin Rumi', 'https://www.example.org/kitap/divan'),
 (3, 'Fihi Ma Fih', 'kitap_fihi_ma_fih', 'Sohbetlerden oluşan bir eser.',
  '978-605-00-0003-5', '198', 'Zenderix Yayınları', 'Mevlana Celaleddin Rumi', 'https://www.example.org/kitap/fihimafih');

CREATE TABLE NotificationSound(Id INTEGER PRIMARY KEY, Name TEXT, Path TEXT);
INSERT INTO NotificationSound VALUES
 (1, 'Ezan (Saba)', 'ezan_saba'), (2, 'Ezan (Hicaz)', 'ezan_hicaz'), (3, 'Ezan (Rast)', 'ezan_rast'),
 (30, 'Uyarı (Zil)', 'uyari_zil'), (31, 'Uyarı (Kuş)', 'uyari_kus');
