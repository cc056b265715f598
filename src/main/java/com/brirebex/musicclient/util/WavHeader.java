package com.brirebex.musicclient.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte header of a PCM WAV file. The caller fills the fields; toBytes lays them out
 * little-endian behind the RIFF, WAVE, fmt and data markers.
 */
public class WavHeader {
	/** File length minus the 8 bytes of "RIFF" and this field. */
	public int chunkSize;
	/** Length of the fmt chunk that follows its size field, 16 for PCM. */
	public int fmtChunkSize;
	/** 1 for PCM. */
	public short formatTag;
	public short channels;
	public int sampleRate;
	/** sampleRate * blockAlign. */
	public int byteRate;
	/** channels * bitsPerSample / 8. */
	public short blockAlign;
	public short bitsPerSample;
	/** Length of the sample data in bytes. */
	public int dataSize;

	public byte[] toBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		putTag(buffer, "RIFF");
		buffer.putInt(chunkSize);
		putTag(buffer, "WAVE");
		putTag(buffer, "fmt ");
		buffer.putInt(fmtChunkSize);
		buffer.putShort(formatTag);
		buffer.putShort(channels);
		buffer.putInt(sampleRate);
		buffer.putInt(byteRate);
		buffer.putShort(blockAlign);
		buffer.putShort(bitsPerSample);
		putTag(buffer, "data");
		buffer.putInt(dataSize);
		return buffer.array();
	}

	private static void putTag(ByteBuffer buffer, String tag) {
		for (int i = 0; i < 4; i++) {
			buffer.put((byte) tag.charAt(i));
		}
	}
}
