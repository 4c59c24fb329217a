/*
 * Holds nine int counters and timestamps as a plain mutable bean. Each field has a matching getter
 * and setter with no validation, and toString prints every field in declaration order. The fields
 * are package-private, so code in com.stream.prt can also read or write them directly without
 * using the accessors.
 */
package com.stream.prt;

public class PrtMetric {
	/**
	 * Fields start at 0 until a setter runs, so a freshly constructed metric reports zero for
	 * every counter in toString.
	 */
	int m_Period_Ok;
	int m_Period_Failed;
	int m_playOk_1min;
	int m_playFail_1min;
	int m_recvOk_1min;
	int m_recvFail_1min;
	int m_leftSec;
	int m_lastRecvTs;
	int m_lastPushTs;
	public int getM_Period_Ok() {
		return m_Period_Ok;
	}
	public void setM_Period_Ok(int m_Period_Ok) {
		this.m_Period_Ok = m_Period_Ok;
	}
	public int getM_Period_Failed() {
		return m_Period_Failed;
	}
	public void setM_Period_Failed(int m_Period_Failed) {
		this.m_Period_Failed = m_Period_Failed;
	}
	public int getM_playOk_1min() {
		return m_playOk_1min;
	}
	public void setM_playOk_1min(int m_playOk_1min) {
		this.m_playOk_1min = m_playOk_1min;
	}
	public int getM_playFail_1min() {
		return m_playFail_1min;
	}
	public void setM_playFail_1min(int m_playFail_1min) {
		this.m_playFail_1min = m_playFail_1min;
	}
	public int getM_recvOk_1min() {
		return m_recvOk_1min;
	}
	public void setM_recvOk_1min(int m_recvOk_1min) {
		this.m_recvOk_1min = m_recvOk_1min;
	}
	public int getM_recvFail_1min() {
		return m_recvFail_1min;
	}
	public void setM_recvFail_1min(int m_recvFail_1min) {
		this.m_recvFail_1min = m_recvFail_1min;
	}
	public int getM_leftSec() {
		return m_leftSec;
	}
	public void setM_leftSec(int m_leftSec) {
		this.m_leftSec = m_leftSec;
	}
	public int getM_lastRecvTs() {
		return m_lastRecvTs;
	}
	public void setM_lastRecvTs(int m_lastRecvTs) {
		this.m_lastRecvTs = m_lastRecvTs;
	}
	public int getM_lastPushTs() {
		return m_lastPushTs;
	}
	public void setM_lastPushTs(int m_lastPushTs) {
		this.m_lastPushTs = m_lastPushTs;
	}
	/**
	 * With m_Period_Ok 3 and m_Period_Failed 1, the result begins "PrtMetric{m_Period_Ok=3,
	 * m_Period_Failed=1," and closes with '}'.
	 */
	@Override
	public String toString() {
		return "PrtMetric{m_Period_Ok=" + m_Period_Ok + ", m_Period_Failed=" + m_Period_Failed + ", m_playOk_1min="
				+ m_playOk_1min + ", m_playFail_1min=" + m_playFail_1min + ", m_recvOk_1min=" + m_recvOk_1min
				+ ", m_recvFail_1min=" + m_recvFail_1min + ", m_leftSec=" + m_leftSec + ", m_lastRecvTs=" + m_lastRecvTs
				+ ", m_lastPushTs=" + m_lastPushTs + '}';
	}

}
