/*
 * Holds one camera: the identity that is serialized (id, name, password, authority flag) and the
 * link state that is not (session, channels and the video, audio and talk states). Other classes
 * set the link state while a stream runs. readResolve returns each of those fields to -1 after
 * reading, so a camera loaded from its file starts unused.
 */
package com.meltazo.ip6.bean;

import java.io.Serializable;

/**
 * A camera the user added. Session, channels and the three states are -1 while unused; states:
 * 110 starting, 111 on, 112 stopping, 114 failed, 115 stop failed, 116 reconnecting.
 */
public class Camera implements Serializable {

	/**
	 * Fixed, so saved camera lists stay readable as long as the serialized fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String deviceName;
	private String devicePassword;
	private boolean authority;
	/**
	 * Transient, so these fields are not in the saved file; the -1 initializers run only for
	 * cameras made with new, not for ones read back.
	 */
	private transient int sessionId = -1;
	private transient int avChannel = -1;
	private transient int speakChannel = -1;
	private transient int videoState = -1;
	private transient int audioState = -1;
	private transient int talkState = -1;

	/** The states of a camera read back from its file start unused again. */
	private Object readResolve() {
		// Deserialization skips field initializers, so without this reset a camera read back would
		// have 0 in each of these fields, not -1.
		sessionId = avChannel = speakChannel = videoState = audioState = talkState = -1;
		return this;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}

	public void setAuthority(boolean authority) {
		this.authority = authority;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getAvChannel() {
		return avChannel;
	}

	public void setAvChannel(int avChannel) {
		this.avChannel = avChannel;
	}

	public int getSpeakChannel() {
		return speakChannel;
	}

	public void setSpeakChannel(int speakChannel) {
		this.speakChannel = speakChannel;
	}

	public int getVideoState() {
		return videoState;
	}

	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}

	public int getAudioState() {
		return audioState;
	}

	public void setAudioState(int audioState) {
		this.audioState = audioState;
	}

	public int getTalkState() {
		return talkState;
	}

	public void setTalkState(int talkState) {
		this.talkState = talkState;
	}
}
