#!/usr/bin/env python3
"""Writes the game's binary resources into src/main/resources: blank placeholder PNGs (flat
colour, /trans.png half transparent) sized so that every use in the code is valid, the trig
tables, silent sounds and the level files. Run from the project root: python3 tools/make_resources.py
"""
import math, os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def png(w, h, rgba):
    row = b"\0" + bytes(rgba) * w
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


GREY, DARK, RED, GREEN, BLUE, YELLOW, WHITE = (128, 128, 128, 255), (64, 64, 64, 255), (200, 40, 40, 255), \
    (60, 160, 60, 255), (60, 90, 200, 255), (230, 200, 40, 255), (240, 240, 240, 255)
CLEAR = (0, 0, 0, 0)

# name: (width, height, colour); the comment gives the rule the size follows
IMAGES = {
    "Softkeys": (80, 12, GREY), "Flags": (160, 24, BLUE), "Arrows": (16, 8, WHITE),  # 5, 5, 2 frames
    "PopcapLogo": (64, 32, WHITE), "loadingframe": (120, 16, GREY), "loadingslider": (110, 8, GREEN),
    "loadingbullet": (8, 8, YELLOW), "banner": (128, 32, YELLOW), "www": (64, 16, WHITE),
    "banner1": (64, 16, YELLOW), "banner2": (64, 16, YELLOW), "banner3": (64, 16, YELLOW), "banner4": (64, 16, YELLOW),
    "armorytitle": (128, 24, YELLOW), "armoryside": (24, 100, DARK), "armorybottom": (64, 16, DARK),
    "upgrades": (144, 24, BLUE), "upgradelvl": (64, 12, GREEN),  # 6 and 4 frames
    "armorybigbtn": (26, 26, YELLOW), "rock": (64, 24, DARK), "menutank": (48, 48, GREEN),
    "wheel": (12, 12, DARK), "wheel_hub": (16, 8, GREY), "dialog": (16, 24, DARK),  # dialog: 2x3 tiles
    "buttonbracket": (24, 16, GREY), "buttonred": (8, 12, RED), "buttongreen": (8, 12, GREEN),
    "buttongray": (8, 12, GREY), "checked": (24, 12, WHITE),
    "font14": (403, 9, WHITE), "font11": (163, 12, WHITE),  # glyph tables reach x 403 and 163
    "herotank": (48, 32, GREEN), "heroground": (32, 16, DARK), "heroisland": (48, 24, GREEN),
    "heroreflection": (32, 16, BLUE), "herosun": (32, 32, YELLOW), "herowater1": (32, 8, BLUE),
    "herowater2": (32, 8, BLUE), "smallinsignia": (228, 16, YELLOW),  # 19 ranks
    "credits": (64, 32, GREY), "trans": (8, 8, (0, 0, 0, 128)), "moon": (24, 24, WHITE),
    "maplvl512": (116, 6, GREY),
    # frames over the HUD, wider than the screen; the play field between them is not a multiple of 6 high,
    # or the level-complete summary (GameLevel.paint) never shows
    "statusbar": (240, 13, CLEAR), "statusbarbottom": (240, 14, CLEAR),
    "statuscovers": (60, 10, GREY), "mappointer": (5, 6, YELLOW), "tankicon": (12, 8, GREEN),
    "megalaser": (48, 8, RED), "megameter": (48, 8, YELLOW), "nukeicon": (8, 8, RED),
    "scorefont": (40, 6, WHITE), "dangerback": (64, 24, RED), "danger": (16, 16, YELLOW),
    "gun": (220, 50, GREEN), "tank": (240, 16, GREEN),  # gun: 11 aims x 5 shot counts; tank: 10 frames
    "homing": (24, 8, GREY), "rocketpod": (66, 6, GREY), "flakguns": (220, 30, GREY),  # 3, 11, 11x3
    "lasers": (154, 30, GREY), "tankshadow": (28, 6, DARK), "orb": (6, 6, YELLOW),
    "staticstrike": (16, 24, BLUE), "tracks": (16, 4, DARK), "target": (27, 9, RED),  # 3 levels, 3 frames
    "casing": (2, 2, YELLOW), "shield": (160, 24, BLUE), "shieldcolor": (96, 16, BLUE),  # 5 frames, 4 tank widths
    "muzzleflash": (8, 8, YELLOW), "megabase": (12, 12, RED),
    "bullets": (44, 20, YELLOW), "rocket": (66, 6, WHITE), "missile": (60, 16, WHITE),  # 11x5, 11, 6x2
    "flakflash": (36, 12, YELLOW), "megacircle": (60, 12, RED),  # 3, 5 frames
    "dumbbomb": (60, 6, DARK), "ironbomb": (60, 6, DARK), "fragbomb": (60, 6, DARK), "lgb": (60, 6, DARK),
    "fatboy": (80, 8, DARK), "bombfrag": (3, 3, DARK), "hellfire": (48, 16, DARK), "rpg": (60, 6, DARK),
    "laserspark": (24, 8, GREEN), "airmine": (8, 8, RED), "meteorite": (40, 8, RED),
    "burstrocket": (30, 8, RED), "bolt": (6, 16, WHITE), "boulder": (12, 12, DARK), "laserbeam": (8, 8, GREEN),
    "explosion": (248, 28, YELLOW), "spark": (32, 4, YELLOW), "smoke": (80, 10, GREY),  # 31x28, 4x4, 10x10 cells
    "smallrock": (3, 3, DARK), "laserglare": (45, 15, WHITE),
    "powerups": (96, 16, GREEN), "crates": (96, 16, YELLOW),  # 6 kinds
    "pupcopter": (32, 16, GREEN), "puprotor": (32, 4, GREY), "dontshoot": (16, 16, RED),
    "milemarker": (16, 24, WHITE), "miletext": (30, 8, DARK), "gasstation": (48, 32, RED),
    "crater": (32, 6, DARK), "bulletglow": (24, 8, YELLOW),
}
# enemy sheets: frames per type (type 10 has two rows), rotor sheets for the helicopters 7 and 12
FRAMES = {0: 2, 5: 3, 6: 2, 7: 3, 10: 3, 11: 4, 12: 3, 16: 5, 18: 3, 19: 3, 20: 2}
for t in range(21):
    IMAGES["nmy%d" % t] = (20 * FRAMES.get(t, 1), 32 if t == 10 else 16, RED)
IMAGES["rotor7"] = IMAGES["rotor12"] = (40, 4, GREY)
for b in range(19):
    IMAGES["boss%d" % b] = (48, 32, RED)

CAP, BOTTOM, DASH, OBSTACLE = png(64, 180, (90, 110, 150, 255)), png(64, 32, (110, 90, 60, 255)), \
    png(116, 6, GREY), png(24, 16, DARK)

# enemy types of levels 0..18 and the side the boss comes from (1 top, 2 bottom, 3 left, 4 right)
LEVELS = [([1, 0], 1), ([2, 3], 4), ([4, 6], 1), ([7, 8], 3), ([5, 9], 2), ([10, 11], 1), ([12, 13], 4),
          ([14, 15], 3), ([16, 17], 1), ([18, 1], 4), ([19, 2], 1), ([20, 3], 3), ([7, 4], 4), ([5, 6], 2),
          ([11, 12], 1), ([13, 14], 3), ([16, 8], 4), ([17, 9, 10], 1), ([19, 18, 15, 1], 1)]


def block(events):
    """A wave schedule block: event count, event lengths, then per event: duration, item count, (type, count)..."""
    records = [[d, len(items)] + [v for item in items for v in item] for d, items in events]
    return [len(records)] + [len(r) for r in records] + [v for r in records for v in r]


def tiledata(types, side, schedule):
    header = [0, 0, 0, 0, 0, 24, 2000, 0, 200, side, len(types)] + types
    return struct.pack(">%dh" % len(header + schedule), *(header + schedule))


def level_schedule(types):
    return block([(64, [(types[0], 3)]), (96, [(t, 2) for t in types])])


def chunk(data):
    return struct.pack("<i", len(data)) + data


def pak(levels, survival=False):
    data = chunk(CAP) + chunk(b"") + chunk(b"") + chunk(BOTTOM) + chunk(DASH)
    data += b"".join(chunk(tiledata(types, side, schedule)) for types, side, schedule in levels)
    if survival:
        data += b"\0\0\0\0"
    return data + b"\x01" + chunk(OBSTACLE)


def main():
    os.makedirs(OUT, exist_ok=True)
    for name, (w, h, colour) in IMAGES.items():
        write(name + ".png", png(w, h, colour))
    write("SinCos.bin", bytes(round(64 * math.sin(2 * math.pi * i / 256)) & 0xFF for i in range(256)))
    write("Ratan.bin", struct.pack(">1025h", *(round(math.atan(i / 1024) * 2048 / math.pi) for i in range(1025))))
    amr = b"#!AMR\n" + b"\x7c" * 5  # five NO_DATA frames
    midi = bytes.fromhex("4d546864000000060000000100604d54726b000000058300ff2f00")  # 2 s of silence
    wav = b"RIFF" + struct.pack("<I", 36 + 800) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8) \
        + b"data" + struct.pack("<I", 800) + b"\x80" * 800
    for name in ["heavyweapon", "swoosh", "prepare", "danger", "levelcomplete", "getready", "gameover", "megalaser"]:
        write(name + ".snd", amr)
    for name in ["button", "menu", "levelup", "boss", "death", "ingame"]:
        write(name + ".mid", midi)
    write("denied.wav", wav)
    for n in range(9):
        write("lvl%d.pak" % n, pak([(LEVELS[n][0], LEVELS[n][1], level_schedule(LEVELS[n][0])),
                                    (LEVELS[n + 9][0], LEVELS[n + 9][1], level_schedule(LEVELS[n + 9][0]))]))
    write("lvl18.pak", pak([(LEVELS[18][0], LEVELS[18][1], level_schedule(LEVELS[18][0]))]))
    # survival: a new schedule block each minute, 20 of them, busier as the minutes go by
    kinds = [1, 2, 3, 4, 6, 8, 9]
    schedule = []
    for k in range(20):
        schedule += block([(64, [(kinds[k % 7], 2 + k // 5)]), (96, [(kinds[(k + 3) % 7], 2 + k // 7), (kinds[(k + 5) % 7], 1 + k // 10)])])
    write("lvl255.pak", pak([(kinds, 1, schedule)], survival=True))


if __name__ == "__main__":
    main()
