/*
 * Mutable holder for one coin entry; every field defaults to empty, zero or false.
 */
package an.osintsev.caesar;

class ByiUser {
	int idMonet = 0; 
	String NameMonet = ""; 
	String Pic = "";
	String Razdel = "";
	String YearMint = "";	
	String comment = "";
	float price = 0;
    boolean check = false;
    // состояние монеты
    int qulity = 0;
}
