package com.gardanex.faceRec;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class UtilFuncTest {

    /** CameraActivity's turn (mode 1): a landscape NV21 frame stands up clockwise, VU pairs kept together. */
    @Test
    public void rotateYuvDataTurnsNv21Clockwise() {
        // 6x4 frame: Y = 10*row + column; VU pair of block (cx, cy) = (100 + 10*cy + cx, 200 + 10*cy + cx)
        byte[] src = new byte[6 * 4 * 3 / 2];
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 6; x++) src[y * 6 + x] = (byte) (10 * y + x);
        for (int cy = 0; cy < 2; cy++)
            for (int cx = 0; cx < 3; cx++) {
                src[24 + (cy * 3 + cx) * 2] = (byte) (100 + 10 * cy + cx);
                src[24 + (cy * 3 + cx) * 2 + 1] = (byte) (200 + 10 * cy + cx);
            }
        byte[] dst = new byte[src.length];
        UtilFunc.rotateYuvData(dst, src, 6, 4, 1);
        // 4x6 result: the old bottom row is the new left column, the old top-left pixel the new top-right
        int[] want = {30, 20, 10, 0, 31, 21, 11, 1, 32, 22, 12, 2, 33, 23, 13, 3, 34, 24, 14, 4, 35, 25, 15, 5,
                110, 210, 100, 200, 111, 211, 101, 201, 112, 212, 102, 202};
        byte[] w = new byte[want.length];
        for (int i = 0; i < want.length; i++) w[i] = (byte) want[i];
        assertArrayEquals(w, dst);
    }
}
