-- Makes src/main/assets/EscapeGame.db (see README.md):
--   rm -f src/main/assets/EscapeGame.db && sqlite3 src/main/assets/EscapeGame.db < db/EscapeGame.sql
PRAGMA user_version = 2;

CREATE TABLE scene (
    scene_id   TEXT PRIMARY KEY,
    image_name TEXT NOT NULL,
    style      INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE sceneaction (
    scene_id        TEXT NOT NULL,
    next_scene_id   TEXT,
    area_id         TEXT NOT NULL,
    use_item        TEXT,
    new_items       TEXT,
    delete_items    TEXT,
    gimmick_andtest TEXT,
    gimmick_nottest TEXT,
    gimmick         TEXT,
    image_count     INTEGER NOT NULL DEFAULT 0,
    image_name      TEXT,
    image_wait      INTEGER NOT NULL DEFAULT 0,
    effect_id       TEXT
);

CREATE TABLE area (
    area_id         TEXT PRIMARY KEY,
    xmin            INTEGER NOT NULL,
    ymin            INTEGER NOT NULL,
    xmax            INTEGER NOT NULL,
    ymax            INTEGER NOT NULL,
    image_name      TEXT,
    touchimage_name TEXT,
    cache           INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE item (
    item_id    TEXT PRIMARY KEY,
    image_name TEXT NOT NULL,
    icon_name  TEXT
);

CREATE TABLE itemaction (
    item_id         TEXT NOT NULL,
    area_id         TEXT NOT NULL,
    use_item        TEXT,
    new_items       TEXT,
    delete_items    TEXT,
    gimmick_andtest TEXT,
    gimmick_nottest TEXT,
    gimmick         TEXT,
    image_count     INTEGER NOT NULL DEFAULT 0,
    image_name      TEXT,
    image_wait      INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE effect (
    effect_id       TEXT PRIMARY KEY,
    sound_id        TEXT NOT NULL,
    sound_volume    REAL NOT NULL DEFAULT 1.0,
    vibrate_pattern TEXT NOT NULL
);

-- style: bit 0 shows the command bar, bit 1 autosaves to slot 0 on arrival.
INSERT INTO scene VALUES ('title',     'title.png', 0);
INSERT INTO scene VALUES ('s0001^^^^', 's0001.png', 3);
INSERT INTO scene VALUES ('s0002^^^^', 's0002.png', 3);
INSERT INTO scene VALUES ('clear',     'clear.png', 0);

-- Scene areas are in the 960x540 scene picture; lock, card_flip and card_mark in the 600x400
-- item window.
INSERT INTO area VALUES ('title_all',   0,   0,   960, 540, NULL,              NULL,               0);
INSERT INTO area VALUES ('clear_all',   0,   0,   960, 540, NULL,              NULL,               0);
INSERT INTO area VALUES ('arrow_right', 840, 220, 920, 320, 'arrow_right.png', 'arrow_touch.png',  1);
INSERT INTO area VALUES ('arrow_left',  80,  220, 160, 320, 'arrow_left.png',  'arrow_touch.png',  1);
INSERT INTO area VALUES ('drawer',      300, 380, 500, 460, 'drawer.png',      NULL,               0);
INSERT INTO area VALUES ('door',        600, 100, 760, 460, 'door.png',        NULL,               0);
INSERT INTO area VALUES ('shelf',       300, 160, 560, 260, 'shelf.png',       NULL,               0);
INSERT INTO area VALUES ('shelf_empty', 300, 160, 560, 260, 'shelf_empty.png', NULL,               0);
INSERT INTO area VALUES ('lock',        260, 160, 340, 240, 'lock.png',        NULL,               0);
INSERT INTO area VALUES ('card_flip',   500, 300, 580, 380, 'card_flip.png',   NULL,               0);
INSERT INTO area VALUES ('card_mark',   260, 160, 340, 240, 'card_mark.png',   NULL,               0);

-- Gimmick slots: 0 the key taken from the drawer, 1 the box taken from the shelf, 2 the card
-- turned over.
INSERT INTO sceneaction VALUES ('title',     '#START#',   'title_all',   NULL,   NULL,  NULL,      NULL, NULL, NULL, 0,  NULL,          0,   'system');
INSERT INTO sceneaction VALUES ('s0001^^^^', 's0002^^^^', 'arrow_right', NULL,   NULL,  NULL,      NULL, NULL, NULL, 0,  NULL,          0,   'walk');
INSERT INTO sceneaction VALUES ('s0001^^^^', 's0001^^^^', 'drawer',      NULL,   'key', NULL,      NULL, '1',  '1',  2,  'drawer%.png', 200, 'system');
INSERT INTO sceneaction VALUES ('s0001^^^^', 'clear',     'door',        'card', NULL,  'card',    NULL, NULL, NULL, -2, 'door%.png',   200, 'door');
INSERT INTO sceneaction VALUES ('s0002^^^^', 's0001^^^^', 'arrow_left',  NULL,   NULL,  NULL,      NULL, NULL, NULL, 0,  NULL,          0,   'walk');
INSERT INTO sceneaction VALUES ('s0002^^^^', 's0002^^^^', 'shelf',       NULL,   'box', NULL,      NULL, '*1', '*1', 0,  NULL,          0,   'system');
INSERT INTO sceneaction VALUES ('s0002^^^^', NULL,        'shelf_empty', NULL,   NULL,  NULL,      '*1', NULL, NULL, 0,  NULL,          0,   NULL);
INSERT INTO sceneaction VALUES ('clear',     'title',     'clear_all',   NULL,   NULL,  '#ALL#',   NULL, NULL, NULL, 0,  NULL,          0,   'system');

INSERT INTO item VALUES ('box',  'box.png',  'box_icon.png');
INSERT INTO item VALUES ('card', 'card.png', 'card_icon.png');
INSERT INTO item VALUES ('key',  'key.png',  'key_icon.png');

INSERT INTO itemaction VALUES ('box',  'lock',      'key', 'card', 'box,key', NULL,  NULL,  NULL,  2, 'boxopen%.png', 200);
INSERT INTO itemaction VALUES ('card', 'card_flip', NULL,  NULL,   NULL,      NULL,  '**1', '**1', 0, NULL,           0);
INSERT INTO itemaction VALUES ('card', 'card_mark', NULL,  NULL,   NULL,      '**1', NULL,  NULL,  0, NULL,           0);

-- vibrate_pattern: delay;on;off;on;... in ms
INSERT INTO effect VALUES ('system', 'se_maoudamashii_se_switch01',   1.0, '0;40');
INSERT INTO effect VALUES ('walk',   'se_maoudamashii_se_footstep02', 0.8, '0;60;100;60');
INSERT INTO effect VALUES ('door',   'se_maoudamashii_se_elevator01', 1.0, '0;100;50;200');
