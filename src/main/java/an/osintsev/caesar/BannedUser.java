package an.osintsev.caesar;

/**
 * Класс забаненного пользователя
 */
class BannedUser {
	/**
	 * Every field starts as an empty string, never null.
	 */
	String name ="";
	String city="";
	String adres ="";
	String link=""; 

}
