/*
 * Package-private mutable holder for user fields, each defaulting to an empty string or zero.
 */
package an.osintsev.caesar;

class CityUser {
	String displayname = "";
    
    int fullversion = 0;
    
    int status = 0;
    
    String img = "";
    
    int strike = 0; 
    
    long ReportTime = 0;
	
    String uID = "";
        
    String city = "";
    
    Long seller = (long) 0;
}
