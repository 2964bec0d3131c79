/*
 * Maps each CAD release in Version to its product family, its version label and a BatchMode
 * implementation, and lists the releases of each family. Lookups start from a Product constant, a
 * product name string or a single Version, and the arrays built by the getStar methods feed the
 * name-based lookups and getMinCadVersion. The methods keep no state, and each call builds new
 * arrays or vectors.
 */
package star.starcadbatch.common;

import java.util.Iterator;
import java.util.Vector;

import star.starcadbatch.starcat5.StarCat5Batch;
import star.starcadbatch.starinventor.StarInventorBatch;
import star.starcadbatch.starnx.StarNxBatch;
import star.starcadbatch.starproe.StarProeBatch;

public class CadVersions {

    /**
     * Constants are grouped by family in declaration order; the SW group belongs to no Product, so
     * getCadPackage gives an empty string, constructBatchMode gives null and getCadVersions never
     * lists them.
     */
    public static enum Version {
        R29,
        R30,
        R31,
        IV2019,
        IV2020,
        IV2021,
        IV2022,
        NX120,
        NX1847,
        NX1872,
        NX1899,
        NX1926,
        NX1953,
        NX1980,
        NX2007,
        NX2206,
        Creo4,
        Creo5,
        Creo6,
        Creo7,
        Creo8,
        SW2019,
        SW2020,
        SW2021,
        SW2022,
        /**
         * Returned in a one-element array by getCadVersions(String) for any name it does not
         * match.
         */
        Unknown;
    }

    /**
     * The name() of each constant is the string that getCadClients lists and
     * getCadVersions(String) matches, so renaming a constant changes those strings.
     */
    public static enum Product {
        CATIA,
        Inventor,
        NX,
        PTC;
    }

    public static final String BUILD_AND_RUN_COMMAND = "BuildAndRunCommand";

    public static final String GEOMETRY_IMPORT_COMMAND = "GeometryImportCommand";

    public static final String GEOMETRY_UPDATE_COMMAND = "GeometryUpdateCommand";

    // constructors
    private CadVersions() {
    }

    // methods

    public String getCadPackage(Version version) {
        switch (version) {
            case R29:
            case R30:
            case R31: {
                return Product.CATIA.name();
            }

            case IV2019:
            case IV2020:
            case IV2021:
            case IV2022: {
                return Product.Inventor.name();
            }

            case NX120:
            case NX1847:
            case NX1872:
            case NX1899:
            case NX1926:
            case NX1953:
            case NX1980:
            case NX2007:
            case NX2206: {
                return Product.NX.name();
            }

            case Creo4:
            case Creo5:
            case Creo6:
            case Creo7:
            case Creo8: {
                return Product.PTC.name();
            }
        }

        // Reached only by the SW releases and Unknown, which get an empty string rather than null;
        // a null version throws a NullPointerException from the switch first.
        return "";
    }

    /**
     * A new Vector is built on each call, so a caller may change it without affecting later calls.
     */
    public Vector<String> getCadClients() {
        Vector<String> cadClients = new Vector<>();
        cadClients.add(Product.CATIA.name());
        cadClients.add(Product.Inventor.name());
        cadClients.add(Product.NX.name());
        cadClients.add(Product.PTC.name());
        return cadClients;
    }

    public boolean isCadClient(String cad) {
        Vector<String> cadClients = getCadClients();
        Iterator<String> iter = cadClients.iterator();
        while (iter.hasNext()) {
            // The match ignores case, so "nx" counts as a client, while getCadVersions(String)
            // matches case exactly; a null cad throws on the first element.
            if (cad.equalsIgnoreCase(iter.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first listed release of the family, e.g. "Inventor" gives IV2019; every branch
     * of getCadVersions(String) returns at least one element, so an unmatched name gives Unknown
     * rather than an index error.
     */
    public Version getMinCadVersion(String cad) {
        Version[] versions = getCadVersions(cad);
        return versions[0];
    }

    /**
     * Exact, case-sensitive match on Product names plus the extra name "Creo", which gives the
     * same list as "PTC"; "CATIA" gives R29, R30, R31, while "catia" falls through to the Unknown
     * array.
     */
    public Version[] getCadVersions(String cad) {
        if (cad.equals(Product.CATIA.name())) {
            return this.getStarCat5();
        } else if (cad.equals(Product.Inventor.name())) {
            return this.getStarInventor();
        } else if (cad.equals(Product.NX.name())) {
            return this.getStarNx();
        } else if (cad.equals(Product.PTC.name())) {
            return this.getStarProe();
        } else if (cad.equals("Creo")) {
            return this.getStarCreo();
        }
        return this.getUnknownVersion();
    }

    public Version[] getCadVersions(Product cad) {
        switch (cad) {
            case CATIA: {
                return this.getStarCat5();
            }

            case Inventor: {
                return this.getStarInventor();
            }

            case NX: {
                return this.getStarNx();
            }

            case PTC: {
                return this.getStarProe();
            }
        }
        // All four Product constants have a case, so this null is only the return the compiler
        // requires.
        return null;
    }

    /**
     * Creates a new batch object for the release's family and passes the release to its
     * constructor; SW releases and Unknown reach the default and get null.
     */
    public BatchMode constructBatchMode(Version version) {
        switch (version) {
            case R29:
            case R30:
            case R31: {
                return new StarCat5Batch(version);
            }

            case IV2019:
            case IV2020:
            case IV2021:
            case IV2022: {
                return new StarInventorBatch(version);
            }

            case NX120:
            case NX1847:
            case NX1872:
            case NX1899:
            case NX1926:
            case NX1953:
            case NX1980:
            case NX2007:
            case NX2206: {
                return new StarNxBatch(version);
            }

            case Creo4:
            case Creo5:
            case Creo6:
            case Creo7:
            case Creo8: {
                return new StarProeBatch(version);
            }

            default:
                return null;
        }
    }

    /**
     * CATIA releases swap R for B (R30 gives "B30"), NX120 gives "12.0", the other NX, Inventor
     * and SW releases give their digits, and Creo keeps its full name; IV2019 and SW2019 both give
     * "2019", so a label alone does not identify the family.
     */
    public String getVersionAsString(Version ver) {
        switch (ver) {
            case R29: {
                return "B29";
            }
            case R30: {
                return "B30";
            }
            case R31: {
                return "B31";
            }
            case IV2019: {
                return "2019";
            }
            case IV2020: {
                return "2020";
            }
            case IV2021: {
                return "2021";
            }
            case IV2022: {
                return "2022";
            }
            case NX120: {
                return "12.0";
            }
            case NX1847: {
                return "1847";
            }
            case NX1872: {
                return "1872";
            }
            case NX1899: {
                return "1899";
            }
            case NX1926: {
                return "1926";
            }
            case NX1953: {
                return "1953";
            }
            case NX1980: {
                return "1980";
            }
            case NX2007: {
                return "2007";
            }
            case NX2206: {
                return "2206";
            }
            case Creo4: {
                return "Creo4";
            }
            case Creo5: {
                return "Creo5";
            }
            case Creo6: {
                return "Creo6";
            }
            case Creo7: {
                return "Creo7";
            }
            case Creo8: {
                return "Creo8";
            }
            case SW2019: {
                return "2019";
            }
            case SW2020: {
                return "2020";
            }
            case SW2021: {
                return "2021";
            }
            case SW2022: {
                return "2022";
            }
        }

        return "UnknownVersion";
    }

    /**
     * The getStar arrays list releases in enum declaration order, and getMinCadVersion takes index
     * 0 as the minimum, so new releases must keep that order.
     */
    public Version[] getStarCat5() {
        return new Version[]{Version.R29, Version.R30, Version.R31};
    }

    public Version[] getStarInventor() {
        return new Version[]{Version.IV2019, Version.IV2020, Version.IV2021, Version.IV2022};
    }

    public Version[] getStarNx() {
        return new Version[]{Version.NX120,
                             Version.NX1847,
                             Version.NX1872,
                             Version.NX1899,
                             Version.NX1926,
                             Version.NX1953,
                             Version.NX1980,
                             Version.NX2007,
                             Version.NX2206};
    }

    public Version[] getStarProe() {
        return new Version[]{Version.Creo4, Version.Creo5, Version.Creo6, Version.Creo7, Version.Creo8};
    }

    public Version[] getStarWorks() {
        return new Version[]{Version.SW2019, Version.SW2020, Version.SW2021, Version.SW2022};
    }

    /**
     * Gives the "Creo" name in getCadVersions(String) the same array as the PTC family.
     */
    public Version[] getStarCreo() {
        return this.getStarProe();
    }

    public Version[] getUnknownVersion() {
        return new Version[]{Version.Unknown};
    }

    /**
     * Created on the first getSingleton call and reused afterwards; the private constructor leaves
     * this as the only way to get an instance.
     */
    private static CadVersions singleton = null;

    public static CadVersions getSingleton() {
        if (singleton == null) {
            singleton = new CadVersions();
        }

        return singleton;
    }

}
