/*
 * Holds six values for one user entry, namely displayname, fullversion, status, img, strike and
 * ReportTime, as private fields behind plain get and set pairs. Setters store values as given,
 * with no checks.
 */
package an.osintsev.caesar;

public class CityMessage {
	private String displayname;
	private int fullversion;
    private int status;
    private String img;
    private int strike; 
    private long ReportTime;
    
    /**
     * The no-argument constructor fills every field with an empty string or zero, so no getter
     * returns null on a fresh object.
     */
    public CityMessage() {
        this.displayname = "";
        this.fullversion = 0;
        this.status = 0;
        this.img = "";
        this.strike = 0;
        this.ReportTime = 0;
    }

    /**
     * Copies the six arguments in parameter order; null strings are stored as passed.
     */
    public CityMessage(String displayname, int fullversion, int status,
			String img, int strike, long reportTime) {
		super();
		this.displayname = displayname;
		this.fullversion = fullversion;
		this.status = status;
		this.img = img;
		this.strike = strike;
		this.ReportTime = reportTime;
	}

	public String getdisplayname() { 
    	return this.displayname;
    }
    
    public void setdisplayname(String displayname) {
    	this.displayname = displayname;
    }
    
	public String getimg() {
		return img;
	}

	public void setimg(String img) {
		this.img = img;
	}

	public int getfullversion() {
		return fullversion;
	}

	public void setfullversion(int fullversion) {
		this.fullversion = fullversion;
	}
    
    public void setstatus(int status) {
    	this.status = status;
    }
    
    public int getstatus() { 
    	return this.status;
    }
    
    public void setstrike(int strike) {
    	this.strike = strike;
    }
    
    public int getstrike() { 
    	return this.strike;
    }    
    
    public void setReportTime(long ReportTime) {
    	this.ReportTime = ReportTime;
    }
    
    public long getReportTime() { 
    	return this.ReportTime;
    }    
    

}
