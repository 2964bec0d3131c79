package star.starcadbatch.starworks;

import java.io.File;

import star.starcadbatch.common.BatchMode;
import star.starcadbatch.common.CadVersions;

/**
 * =============================================================================
 *             Class StarWorksBatch
 * =============================================================================  
 *   
 *   Runs STAR-Works in batch mode through StarWorksBatch.exe.
 *
 */
public class StarWorksBatch extends BatchMode {

	public StarWorksBatch(CadVersions.Version version) {
		super(version);
	}


	/**
	 * <CAD home>\STAR-Works
	 */
	public String getStarWorksHome() {
		return getCadHome() + fs + "STAR-Works";
	}
	

	/**
	 * <STAR-Works>\<arch>\bin\
	 */
	private String getReleaseExePath() {
		// This path ends with a trailing separator, unlike the STAR-SpaceClaim one, so callers
		// append only the file name.
		return getStarWorksHome() + fs + getArch() + fs + "bin" + fs;
	}


	/**
	 * <Installation>\STAR-Works\<arch>\bin\StarWorksBatch.exe
	 */
	public String getStarWorksExecutable() {
		
		String basename = "StarWorksBatch.exe";
		// No separator is added here because getReleaseExePath() already ends with fs.
		return getReleaseExePath() + basename;
	}
	
	/* ====================================================================================
	 *                                                                       
	 *                   Abstract Methods to be Implemented                                       
	 *  			                                                               
	 * ==================================================================================== 
	 */

	@Override
	public String getBatchExecutable() {
		// BatchMode gets the executable through this override, so its path matches the one main()
		// prints.
		return getStarWorksExecutable();
	}

	/**
	 * Returns the list of STAR-Works CAD versions offered by the application.
	 */
	@Override
	public CadVersions.Version[] getCadVersions() {
		return CadVersions.getSingleton().getStarWorks();
	}


	/* ====================================================================================
	 *                                                                       
	 *                                 Main                                      
	 *  			                                                               
	 * ==================================================================================== 
	 */
	
	public static void main(String args[]) {
		
		// The first command-line argument is the path of the document to process.
		String file = args[0];
		
		System.out.println("The file to test is: " + file);
		
		try {
			// The batch runs with the first STAR-Works version in the list that CadVersions
			// offers.
			StarWorksBatch batch = new StarWorksBatch(CadVersions.getSingleton().getStarWorks()[0]);
			
			System.out.println("STAR-WORKS installation: " + batch.getStarWorksHome());
			System.out.println("STAR-WORKS exe: " + batch.getStarWorksExecutable());
			
			File docFile = new File(file);
			// The document must be set before execute(), which runs the batch on it.
			batch.setDoc(docFile);
			// Any exception thrown here, or while building the batch, is thrown on from main(),
			// which then ends with its stack trace and exit status 1.
			batch.execute();
			
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
		
	}
}
