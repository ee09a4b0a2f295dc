package ru.ZalteVio.ssl.ec;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Arrays;

/**
 * Stand-in for the TLS engine's elliptic curve point codec: uncompressed points (0x04 || X || Y,
 * SEC 1 2.3.3) and curve names as the platform's EC parameters know them.
 */
public final class ECCodec {
    private ECCodec() {
    }

    public static String curveName(ECParameterSpec params) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(params);
            return parameters.getParameterSpec(ECGenParameterSpec.class).getName();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encodeECPoint(ECPoint point, EllipticCurve curve) {
        int n = (curve.getField().getFieldSize() + 7) / 8;
        byte[] out = new byte[1 + 2 * n];
        out[0] = 4;
        copy(point.getAffineX(), out, 1, n);
        copy(point.getAffineY(), out, 1 + n, n);
        return out;
    }

    public static ECPoint decodeECPoint(byte[] data, EllipticCurve curve) {
        int n = (curve.getField().getFieldSize() + 7) / 8;
        if (data.length != 1 + 2 * n || data[0] != 4) {
            throw new IllegalArgumentException("Only uncompressed points are supported");
        }
        return new ECPoint(new BigInteger(1, Arrays.copyOfRange(data, 1, 1 + n)),
                new BigInteger(1, Arrays.copyOfRange(data, 1 + n, data.length)));
    }

    private static void copy(BigInteger value, byte[] out, int offset, int n) {
        byte[] bytes = value.toByteArray();
        int start = Math.max(0, bytes.length - n);
        int length = bytes.length - start;
        System.arraycopy(bytes, start, out, offset + n - length, length);
    }
}
