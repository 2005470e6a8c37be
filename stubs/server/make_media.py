# Makes the backend stand-in's media from data/articles.json and data/bgms.json:
# tiny 8 kHz 8-bit mono WAVs (voices: 300 ms per sentence), voice playlists, and solid 16x16 PNG covers.
import json, math, os, random, re, struct, zlib
D = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
M, RATE, SENT_MS = os.path.join(D, 'media'), 8000, 300
random.seed(7)

def wav(path, samples):
    data = bytes(max(0, min(255, int(128 + s * 127))) for s in samples)
    with open(path, 'wb') as f:
        f.write(b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, RATE, RATE, 1, 8)
                + b'data' + struct.pack('<I', len(data)) + data)
    return os.path.getsize(path)

def tone(ms, freq, amp=0.25):
    n = RATE * ms // 1000
    return [amp * math.sin(2 * math.pi * freq * i / RATE) * min(1, i / 200, (n - i) / 200) for i in range(n)]

def speech(count, base):  # one soft tone per sentence, a short pause at its end
    out = []
    for k in range(count):
        out += tone(SENT_MS - 60, base + 20 * (k % 4)) + [0.0] * (RATE * 60 // 1000)
    return out

def sentences(paragraphs):
    text, res = '\n'.join(paragraphs), []
    for m in re.finditer(r'[^。！？\n]+[。！？]*[”」]?', text):
        t = m.group().strip()
        if t: res.append((t, m.start() + m.group().index(t)))
    return res

def png(path, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * 16 for _ in range(16))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

for a in json.load(open(os.path.join(D, 'articles.json'), encoding='utf-8')):
    sents = sentences(a['paragraphs'])
    for v in a['voices']:
        if v['audio_mode'] == 'single':
            wav(os.path.join(M, 'voices', v['audio'] + '.wav'), speech(len(sents), 180))
            continue
        segs, items = [], []
        for s in range(0, len(sents), 2):
            part, name = sents[s:s + 2], '%s_%d.wav' % (v['playlist'], len(segs))
            size = wav(os.path.join(M, 'voices', name), speech(len(part), 260))
            start = s * SENT_MS
            segs.append({'index': len(segs), 'audio_url': '/media/voices/' + name, 'start_ms': start,
                         'end_ms': start + len(part) * SENT_MS, 'total_size': size})
            for k, (t, pos) in enumerate(part):
                items.append({'index': s + k, 'text': t, 'start_ms': start + k * SENT_MS, 'end_ms': start + (k + 1) * SENT_MS,
                              'segment_index': len(segs) - 1, 'char_start': pos, 'char_end': pos + len(t)})
        with open(os.path.join(M, 'voices', v['playlist'] + '.json'), 'w', encoding='utf-8') as f:
            rows = lambda xs: ',\n  '.join(json.dumps(x, ensure_ascii=False) for x in xs)
            f.write('{"segments": [\n  %s],\n "sentences": [\n  %s]}\n' % (rows(segs), rows(items)))

noise = lambda: random.uniform(-1, 1)
def lowpass(xs, k):
    y, out = 0.0, []
    for x in xs: y += k * (x - y); out.append(y)
    return out
bgm = {'rain': lowpass([0.6 * noise() for _ in range(RATE)], 0.3),
       'waves': [s * (0.3 + 0.7 * math.sin(math.pi * i / RATE)) for i, s in enumerate(lowpass([0.8 * noise() for _ in range(RATE)], 0.15))],
       'piano': sum((tone(250, f, 0.3) for f in (262, 330, 392, 523)), []),
       'musicbox': sum((tone(250, f, 0.2) for f in (784, 659, 523, 659)), [])}
for name, samples in bgm.items(): wav(os.path.join(M, 'bgm', name + '.wav'), samples)
for name, rgb in {'psy': (94, 114, 178), 'hypnosis': (72, 140, 120), 'prose': (168, 120, 80), 'rain': (90, 110, 130),
                  'waves': (60, 120, 170), 'piano': (120, 90, 150), 'musicbox': (190, 140, 160)}.items():
    png(os.path.join(M, 'covers', name + '.png'), rgb)
