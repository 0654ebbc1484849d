/*
 * Three int totals with getters and setters and no arithmetic of their own; whoever fills them
 * does the summing, and each total overflows beyond 2147483647.
 */
package cn.valritor.android.models;

/**
 * Totals over a car's violations.
 */
public class TotalViolation {

	private int money;
	private int times;
	private int fen;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getFen() {
		return fen;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}
}
