-- Builds imotohr.db beside it: sqlite3 imotohr.db < imotohr.sql
-- user_version matches DBHelper.DATABASE_VERSION, so SQLiteAssetHelper keeps the copy as is.
PRAGMA user_version = 29;

-- Row 0 is left out of the region list: it holds members that serve the whole province.
CREATE TABLE administrativeRegion (
    id INTEGER PRIMARY KEY,
    region TEXT NOT NULL
);
INSERT INTO administrativeRegion (id, region) VALUES
    (0, 'Ensemble du Québec'),
    (2, 'Saguenay–Lac-Saint-Jean'),
    (3, 'Capitale-Nationale'),
    (5, 'Estrie'),
    (8, 'Abitibi-Témiscamingue'),
    (15, 'Laurentides'),
    (16, 'Montérégie');

-- Row 0 is left out of the brand list: a dealer's "0" stands for other brands.
CREATE TABLE brand (
    id INTEGER PRIMARY KEY,
    brandName TEXT NOT NULL
);
INSERT INTO brand (id, brandName) VALUES
    (0, 'Autres marques'),
    (1, 'Honda'),
    (2, 'Yamaha'),
    (3, 'Kawasaki'),
    (4, 'Suzuki'),
    (12, 'KTM');

-- brands: comma-separated brand ids, no spaces.
CREATE TABLE dealer (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    address TEXT,
    city TEXT,
    postalCode TEXT,
    phoneNumber TEXT,
    email TEXT,
    website TEXT,
    brands TEXT NOT NULL,
    lat REAL,
    lon REAL
);
INSERT INTO dealer (id, name, address, city, postalCode, phoneNumber, email, website, brands, lat, lon) VALUES
    (1, 'Moto Rivière-du-Nord', '250, rue Latour', 'Saint-Jérôme', 'J7Z 4L2', '(450) 555-0110', 'info@motoriviere.example', 'www.motoriviere.example', '1,2', 45.7790, -74.0120),
    (2, 'Sports Tremblant', '1020, rue de Saint-Jovite', 'Mont-Tremblant', 'J8E 3J8', '(819) 555-0124', 'ventes@sportstremblant.example', 'www.sportstremblant.example', '3,12', 46.1195, -74.5960),
    (3, 'Éclair Motosport', '4500, boulevard Bourque', 'Sherbrooke', 'J1N 1S3', '(819) 555-0131', 'info@eclairmotosport.example', NULL, '1,4', 45.4020, -71.8930),
    (4, 'Garage Côté et fils', '75, rue Principale Ouest', 'Magog', 'J1X 2A7', '(819) 555-0146', NULL, NULL, '12', 45.2665, -72.1490),
    (5, 'Performance Québec', '2600, boulevard Wilfrid-Hamel', 'Québec', 'G1P 2J1', '418 555-0152', 'service@performanceqc.example', 'www.performanceqc.example', '2,3,4', 46.8105, -71.3130),
    (6, 'Saguenay Moto', '1450, boulevard Talbot', 'Chicoutimi', 'G7H 4C1', '(418) 555-0168', 'info@saguenaymoto.example', NULL, '1,0', 48.4060, -71.0720),
    (7, 'atelier Motos Granby', '30, rue Dufferin', 'Granby', 'J2G 4W6', '(450) 555-0173', NULL, NULL, '2', NULL, NULL);

-- Parks are the only members with coordinates. imageId names the picture mpa_<imageId>; 0 or NULL
-- has none.
CREATE TABLE park (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    address TEXT,
    city TEXT,
    postalCode TEXT,
    phoneNumber TEXT,
    phoneNumber2 TEXT,
    email TEXT,
    website TEXT,
    description TEXT,
    lon REAL,
    lat REAL,
    imageId INTEGER,
    region INTEGER REFERENCES administrativeRegion (id)
);
INSERT INTO park (id, name, address, city, postalCode, phoneNumber, phoneNumber2, email, website, description, lon, lat, imageId, region) VALUES
    (1, 'Parc des Îles-de-Tremblant', '3005, chemin de la Chapelle', 'Mont-Tremblant', 'J8E 1E1', '(819) 555-0201', '1 800 555-0202', 'accueil@parcdesiles.example', 'www.parcdesiles.example', 'Sentiers de sable et de forêt autour des lacs, pour tous les niveaux.', -74.6000, 46.1250, 1, 15),
    (2, 'École de pilotage Sainte-Agathe', '120, montée Alouette', 'Sainte-Agathe-des-Monts', 'J8C 2Z8', '(819) 555-0215', NULL, 'ecole@pilotage-agathe.example', NULL, 'Cours d''initiation et de perfectionnement hors route.', -74.2800, 46.0500, 2, 15),
    (3, 'Domaine Éole', '900, chemin des Pères', 'Magog', 'J1X 5R9', '(819) 555-0223', NULL, NULL, 'www.domaineeole.example', 'Piste d''enduro balisée de 20 km.', -72.1520, 45.2700, 0, 5),
    (4, 'Centre moto de l''Estrie', '2200, rue King Est', 'Sherbrooke', 'J1G 5G5', '(819) 555-0237', NULL, 'info@centremotoestrie.example', NULL, NULL, -71.8700, 45.4100, 1, 5),
    (5, 'Parc Zéphyr', '455, rang Saint-Joseph', 'Granby', 'J2J 0E2', '(450) 555-0241', '(450) 555-0242', NULL, NULL, 'Motocross et piste pour enfants.', -72.7300, 45.4000, 0, 16),
    (6, 'Piste Écho', '10, chemin du Lac-Sept-Îles', 'Saint-Raymond', 'G3L 2T4', '(418) 555-0256', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 3),
    (7, 'abitibi Aventure hors route', '85, avenue Principale', 'Rouyn-Noranda', 'J9X 4P1', '(819) 555-0264', NULL, 'aventure@abitibihr.example', NULL, 'Grands espaces et sentiers forestiers.', NULL, NULL, 0, 8);

-- Opening periods of a park, and the days and hours of each period.
CREATE TABLE openingDate (
    id INTEGER PRIMARY KEY,
    dates TEXT NOT NULL,
    parkId INTEGER NOT NULL REFERENCES park (id)
);
INSERT INTO openingDate (id, dates, parkId) VALUES
    (1, '15 mai au 15 octobre', 1),
    (2, '1er décembre au 31 mars', 1),
    (3, '1er juin au 1er septembre', 2),
    (4, 'Toute l''année', 3);

CREATE TABLE openingDay (
    openingDate INTEGER NOT NULL REFERENCES openingDate (id),
    days TEXT NOT NULL,
    hourFrom TEXT,
    hourTo TEXT
);
INSERT INTO openingDay (openingDate, days, hourFrom, hourTo) VALUES
    (1, 'Samedi et dimanche', '9:00', '17:00'),
    (1, 'Vendredi', '12:00', '20:00'),
    (2, 'Samedi', '10:00', '16:00'),
    (3, 'Lundi au vendredi', '8:00', '18:00'),
    (3, 'Samedi et dimanche', '9:00', '17:00'),
    (4, 'Tous les jours', '8:00', '20:00');

-- imageId names the picture mam_<imageId>; 0 or NULL has none.
CREATE TABLE associationMember (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    address TEXT,
    city TEXT,
    postalCode TEXT,
    phoneNumber TEXT,
    email TEXT,
    website TEXT,
    description TEXT,
    imageId INTEGER,
    region INTEGER REFERENCES administrativeRegion (id)
);
INSERT INTO associationMember (id, name, address, city, postalCode, phoneNumber, email, website, description, imageId, region) VALUES
    (1, 'Association des randonneurs des Laurentides', '40, rue Saint-Georges', 'Saint-Jérôme', 'J7Z 4Z4', '(450) 555-0301', 'info@arl.example', 'www.arl.example', 'Entretien et balisage des sentiers régionaux.', 0, 15),
    (2, 'Érablière Moto Estrie', '1500, chemin de North Hatley', 'Sherbrooke', 'J1N 3C4', '(819) 555-0312', NULL, NULL, 'Randonnées de groupe au printemps et à l''automne.', 0, 5),
    (3, 'Motards du Fjord', '210, rue Racine Est', 'Chicoutimi', 'G7H 1R9', '(418) 555-0323', 'fjord@motards.example', NULL, NULL, 0, 2),
    (4, 'entraide moto Montérégie', '60, rue Cabana', 'Saint-Hyacinthe', 'J2S 5M4', '(450) 555-0334', NULL, 'www.entraidemoto.example', 'Formation sécurité et premiers soins.', 0, 16),
    (5, 'Club Côté Jardin', '8, rue du Parvis', 'Québec', 'G1K 6G3', '(418) 555-0345', 'cotejardin@club.example', NULL, NULL, 0, 3);

-- Same as associationMember, with a second phone number. imageId names maem_<imageId>.
CREATE TABLE associateMember (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    address TEXT,
    city TEXT,
    postalCode TEXT,
    phoneNumber TEXT,
    phoneNumber2 TEXT,
    email TEXT,
    website TEXT,
    description TEXT,
    imageId INTEGER,
    region INTEGER REFERENCES administrativeRegion (id)
);
INSERT INTO associateMember (id, name, address, city, postalCode, phoneNumber, phoneNumber2, email, website, description, imageId, region) VALUES
    (1, 'Assurances Boréal', '1000, rue Sherbrooke Ouest', 'Montréal', 'H3A 3G4', '1 888 555-0401', '(514) 555-0402', 'moto@assurancesboreal.example', 'www.assurancesboreal.example', 'Assurance moto hors route partout au Québec.', 0, 0),
    (2, 'Hôtel du Lac Tremblant', '2100, chemin du Village', 'Mont-Tremblant', 'J8E 1K4', '(819) 555-0413', NULL, 'reservations@hoteldulac.example', 'www.hoteldulac.example', 'Forfaits motocyclistes, garage fermé.', 0, 15),
    (3, 'Équipements Nordik', '55, rue Wellington Nord', 'Sherbrooke', 'J1H 5A9', '(819) 555-0424', '(819) 555-0425', NULL, NULL, 'Vêtements et casques.', 0, 5),
    (4, 'auberge du Vieux-Moulin', '300, rue Saint-Cyrille', 'Alma', 'G8B 1W3', '(418) 555-0436', NULL, NULL, NULL, NULL, 0, 2);

-- Clubs: French column names. imageId names mcm_<imageId>.
CREATE TABLE clubSentiers (
    id INTEGER PRIMARY KEY,
    nom TEXT NOT NULL,
    adresse TEXT,
    ville TEXT,
    codePostal TEXT,
    telephone TEXT,
    fax TEXT,
    courriel TEXT,
    siteWeb TEXT,
    imageId INTEGER,
    region INTEGER REFERENCES administrativeRegion (id)
);
INSERT INTO clubSentiers (id, nom, adresse, ville, codePostal, telephone, fax, courriel, siteWeb, imageId, region) VALUES
    (1, 'Club Quad et Moto des Hautes-Laurentides', '700, rue Léonard', 'Mont-Laurier', 'J9L 1S3', '(819) 555-0501', '(819) 555-0502', 'info@cqmhl.example', 'www.cqmhl.example', 0, 15),
    (2, 'Club de sentiers Orford', '15, chemin du Parc', 'Orford', 'J1X 7A2', '(819) 555-0513', NULL, NULL, 'www.sentiersorford.example', 0, 5),
    (3, 'Éclaireurs du Lac-Saint-Jean', '400, boulevard Saint-Joseph', 'Roberval', 'G8H 2L1', '(418) 555-0524', NULL, 'eclaireurs@lsj.example', NULL, 0, 2),
    (4, 'club Trail Portneuf', '225, avenue Saint-Michel', 'Saint-Raymond', 'G3L 3W3', '(418) 555-0535', '(418) 555-0536', NULL, NULL, 0, 3),
    (5, 'Les Boueux de Rouyn', '12, rue Perreault', 'Rouyn-Noranda', 'J9X 3C1', '(819) 555-0547', NULL, 'boueux@rouyn.example', NULL, 0, 8);
