package an.osintsev.caesar;

/**
 * Дополнительные параметры по монетам
 */
class BackupMonet {

	/**
	 * Every field starts as zero or an empty string, never null.
	 */
	Integer my_count = 0;
	Integer my_quality=0; 
	String my_comment=""; 
	String my_price="";
	Integer my_raznovid=0;
	String my_list =""; //отдельная папка бэкапа

}
