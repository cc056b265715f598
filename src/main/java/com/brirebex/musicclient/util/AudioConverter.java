package com.brirebex.musicclient.util;

import android.media.AmrInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AudioConverter {

	public static String getFilePath(long timestamp) {
		return StoragePaths.hummingDir + "humming_" + timestamp + ".hum";
	}

	/**
	 * caller should ensure that the input data is right
	 * @param wavData the data of a wav audio
	 * @return amr data, length is 0 if conversion is failed
	 */
	public static byte[] convert(final byte[] wavData) {
		byte[] amrData;
		try {
			final byte[] wavDataWithHeader = addWavHeader(wavData);
			amrData = encodeAmr(wavDataWithHeader);
		} catch (Exception e) {
			e.printStackTrace();
			// 如果失败，返回长度为零的数据
			amrData = new byte[0];
		}
		return amrData;
	}

	/**
	 * Prepends a 44-byte PCM header fixed at 8000 Hz, mono, 16-bit, so the input must be raw
	 * samples in exactly that format. Example: len 16000 gives chunkSize 16036 and byteRate 16000,
	 * which is one second.
	 */
	public static byte[] addWavHeader(final byte[] wavData) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int len = wavData.length;
		WavHeader wavHeader = new WavHeader();
		/*
		 * length（文件大小减去8byte）= header 的字节数(44) + data的字节数(len) - 8
		 */
		wavHeader.chunkSize = len + 36;
		/*
		 * FmtHdrLen = fmt 指明内容的数据长度，此处指fmt之后的leChannels后的字节数(16)
		 */
		wavHeader.fmtChunkSize = 16;
		/*
		 * BitsPerSample = 每个采样点的比特数, 一般16bit
		 */
		wavHeader.bitsPerSample = 16;
		/*
		 * Channels = 1 如果包含两个声道(stereo)，那么声音采集点是一对(S1,S2)，其中的S1与S2两个任意极性的正负32768范围内的数值。左右声道各一个；如果只有一个声道，那么数据则只有S1 如果采样点只有声道信息(右
		 * 左)，那么需要两个采样点，如果有 前-后-左-右四声道，那么需要四个采样点才构成一个采样
		 */
		wavHeader.channels = 1;
		/*
		 * FormatCategory：编码方式, 一般PCM
		 */
		wavHeader.formatTag = 1;
		/*
		 * SamplesPerSec = 采样率
		 */
		wavHeader.sampleRate = 8000;
		/*
		 * BlockAlign = Channels * BitsPerSample / 8 每个采样点的字节数
		 */
		wavHeader.blockAlign = (short) (wavHeader.channels * wavHeader.bitsPerSample / 8);
		/*
		 * AvgBytesPerSec = SampleFreq * Channels * BitsPerSample / 8 该参数表示音频的和速率，后三个参数是根据后面的来计算的，速率=每秒的帧数*每帧的字节数
		 */
		wavHeader.byteRate = wavHeader.sampleRate * wavHeader.blockAlign;
		/*
		 * DataHdrLen = 采样数据的长度==每个采样点的长度*采样个数*声道个数
		 */
		wavHeader.dataSize = len;

		// wav头总共占44个字节
		byte[] headers = wavHeader.toBytes();
		// Java assertions are normally disabled at runtime, so this check does not run in
		// practice.
		assert headers.length == 44;
		byteArrayOutputStream.write(headers, 0, headers.length);
		byteArrayOutputStream.write(wavData);
		System.out.println("Convert OK!");
		return byteArrayOutputStream.toByteArray();
	}

	public static byte[] encodeAmr(byte[] wavDataWithHeader) throws IOException {
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
				wavDataWithHeader);
		AmrInputStream amrInputStream = new AmrInputStream(byteInputStream);
		ByteArrayOutputStream amrOutStream = new ByteArrayOutputStream();
		byte[] outbs = new byte[1024];
		int len = 0;
		// 写入amr头
		amrOutStream.write('#');
		amrOutStream.write('!');
		amrOutStream.write('A');
		amrOutStream.write('M');
		amrOutStream.write('R');
		amrOutStream.write('\n');

		// Reads until the stream returns 0 or -1; either value ends the loop.
		while ((len = amrInputStream.read(outbs)) > 0) {
			amrOutStream.write(outbs, 0, len);
		}
		byte[] amrData = amrOutStream.toByteArray();
		amrOutStream.close();
		amrInputStream.close();

		return amrData;
	}
}
