/*
 * Holds a birthday wish result: a cake count, an int state, and an optional PrizeRespVo that
 * carries an id, a describe text, an img string and its own cake count. Plain getters and setters
 * store values as given. toString nests the prize's toString and prints prizeRespVo=null when none
 * was set.
 */
package com.brirevan.chat.message.net.bean;

public class BirthdayWish {

	private int cakeNumber;
	/**
	 * A bare int, so 0 is its unset value.
	 */
	private int state;
	private PrizeRespVo prizeRespVo;

	public void setCakeNumber(int cakeNumber) {
		this.cakeNumber = cakeNumber;
	}

	public int getCakeNumber() {
		return cakeNumber;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setPrizeRespVo(PrizeRespVo prizeRespVo) {
		this.prizeRespVo = prizeRespVo;
	}

	public PrizeRespVo getPrizeRespVo() {
		return prizeRespVo;
	}

	@Override
	public String toString() {
		return "BirthdayWish{" +
				"cakeNumber=" + cakeNumber +
				", state=" + state +
				", prizeRespVo=" + prizeRespVo +
				'}';
	}

	/**
	 * Its cakeNumber is independent of the outer one, and nothing here keeps the two equal.
	 */
	public static class PrizeRespVo {

		private int id;
		private String describe;
		private String img;
		private int cakeNumber;

		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		public String getDescribe() {
			return describe;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getImg() {
			return img;
		}

		public void setCakeNumber(int cakeNumber) {
			this.cakeNumber = cakeNumber;
		}

		public int getCakeNumber() {
			return cakeNumber;
		}

		@Override
		public String toString() {
			return "PrizeRespVo{" +
					"id=" + id +
					", describe='" + describe + '\'' +
					", img='" + img + '\'' +
					", cakeNumber=" + cakeNumber +
					'}';
		}
	}
}
