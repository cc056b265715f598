package com.brirebex.musicclient;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Stand-in for the device's AMR encoder, which the host lacks: a plain "audio/3gpp" encoder for
 * Robolectric's MediaCodec, as android.media.AmrInputStream asks for one. Each 20 ms of 8000 Hz
 * 16-bit mono PCM becomes a frame of AMR's 12.2 kbit/s size: its mode byte, then 31 bytes, each the
 * high byte of the mean of about five samples (a coarse coding, not AMR's own). As the device's
 * encoder does, it hands out its first frame at once, with no output format change before it
 * ({@link FormatKnown}, which robolectric.properties sets for every run), so that the first read of
 * AmrInputStream has a frame.
 */
public final class DeviceAmrEncoder {
	private static final String AMR = "audio/3gpp", NAME = "host.amr.encoder";

	private DeviceAmrEncoder() {
	}

	static void install() {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, AMR);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
						.setIsEncoder(true).build())
				.build());
		ShadowMediaCodec.addEncoder(NAME, new ShadowMediaCodec.CodecConfig(320, 32, DeviceAmrEncoder::encode));
	}

	/** The host's MediaCodec, whose output format is known from its configuration. */
	@Implements(MediaCodec.class)
	public static class FormatKnown extends ShadowMediaCodec {
		@Implementation
		@Override
		protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
			int index = super.native_dequeueOutputBuffer(info, timeoutUs);
			return index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ? super.native_dequeueOutputBuffer(info, timeoutUs) : index;
		}
	}

	/** One frame: up to 160 samples in, the mode byte and 31 coarse samples out (nothing for none). */
	private static void encode(ByteBuffer in, ByteBuffer out) {
		ShortBuffer pcm = in.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		int n = pcm.remaining();
		if (n == 0)
			return;
		out.put((byte) 0x3c);
		for (int i = 0; i < 31; i++) {
			int from = i * n / 31, to = (i + 1) * n / 31, sum = 0;
			for (int j = from; j < to; j++)
				sum += pcm.get(j);
			out.put((byte) (to > from ? sum / (to - from) >> 8 : 0));
		}
	}
}
