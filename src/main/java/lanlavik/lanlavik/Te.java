/*
 * Multiplies a fractional quantity by a whole unit price in double arithmetic and prints the
 * result.
 */
package lanlavik.lanlavik;

import java.math.BigDecimal;

public class Te {

	public static void main(String[] args) {

		double soluong = 10500.52;
		long dongia =         14110;

		
		 BigDecimal number1 = new BigDecimal(soluong);
	        BigDecimal number2 = new BigDecimal(dongia);

		// 10500.52 × 14110 is about 148162337.2; values of 10^7 or more print in E notation.
		double money = soluong * dongia;
		
		System.out.println(money);

	}

}
