/*
 * Builds the path to StarSpaceClaimBatch.exe inside the CAD installation and supplies it, along
 * with the STAR-SpaceClaim version list, through the overrides BatchMode declares. The path is
 * joined from getCadHome(), a STAR-SpaceClaim folder, getArch() and bin, using the inherited
 * separator fs.
 */
package star.starcadbatch.starspaceclaim;

import star.starcadbatch.common.BatchMode;
import star.starcadbatch.common.CadVersions;

/**
 * ========================================================================
 * 
 *             Class StarSpaceClaimBatch
 * ========================================================================  
 * Runs STAR-SpaceClaim in batch mode through StarSpaceClaimBatch.exe.
 * ========================================================================
 * 
 */
public class StarSpaceClaimBatch extends BatchMode {

	
	public StarSpaceClaimBatch(CadVersions.Version version) {
		super(version);

	}

	/* ====================================================================================
	 *                                                                       
	 *                   Abstract Methods to be Implemented                                       
	 *  			                                                               
	 * ==================================================================================== 
	 */ 
	
	@Override
	public String getBatchExecutable() {
		return getStarSpaceClaimBatchExecutable();
	}
	
	@Override
	public CadVersions.Version[] getCadVersions() {
		// The list comes from the shared CadVersions singleton, so every instance reports the same
		// versions, whatever version it was built with.
		return CadVersions.getSingleton().getStarSpaceclaim();
	}

	/* ====================================================================================
	 *                                                                       
	 *                       STAR-SpaceClaim Directories                                       
	 *  			                                                               
	 * ==================================================================================== 
	 */ 	

	private String getStarSpaceClaimHome() {
		return getCadHome() + fs + "STAR-SpaceClaim";
	}


	private String getReleaseExePath() {
		// For example, a CAD home of C:\CAD with arch win64 gives
		// C:\CAD\STAR-SpaceClaim\win64\bin.
		return getStarSpaceClaimHome() + fs + getArch() + fs + "bin";
	}

	/**
	 * <STAR-SpaceClaim>\<arch>\bin\StarSpaceClaimBatch.exe
	 */
	public String getStarSpaceClaimBatchExecutable() {

		String basename = "StarSpaceClaimBatch.exe";
		// The bin path has no trailing separator, so fs is added here before the file name.
		String releaseExePath = getReleaseExePath() + fs + basename;
		return releaseExePath;
	}

}
