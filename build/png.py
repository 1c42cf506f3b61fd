# Writes a small solid-colour PNG: python3 build/png.py FILE RRGGBB [SIZE]
import struct, sys, zlib
path, rgb = sys.argv[1], bytes.fromhex(sys.argv[2])
n = int(sys.argv[3]) if len(sys.argv) > 3 else 24
def chunk(t, d):
    return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
raw = b''.join(b'\0' + rgb * n for _ in range(n))
open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', n, n, 8, 2, 0, 0, 0))
                       + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
