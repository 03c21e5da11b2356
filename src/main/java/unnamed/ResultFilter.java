package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * This class supports the feature that choosing the serviceInfo with highest level and status 0.
 */
public class ResultFilter {

    public ResultFilter(int i) {
    }

    /**
     * Always throws a NullPointerException.
     */
    public void applyScale(ScaleTarget results, float scale, float telx, float tely) {
        throw null;
    }

    /**
     * stay only the highest level
     *
     * @param results    List of serviceInfo
     * @return maxLevelResult
     */
    public List<ServiceEntry> keepHighestLevel(List<ServiceEntry> results) {
        // Starting at 0 means negative levels are never kept; levels 2, 5, 5, 1 keep the two
        // entries with level 5.
        int maxLevel = 0;
        List<ServiceEntry> maxLevelResult = new ArrayList<>();
        for (ServiceEntry result : results) {
            if (result.level > maxLevel) {
                maxLevelResult.clear();
                maxLevel = result.level;
                maxLevelResult.add(result);
            } else if (result.level == maxLevel) {
                maxLevelResult.add(result);
            } else {
                com.huawei.appgallery.serviceverifykit.d.d.b.b.c(
                    "OptimizationCenter","condition Low level");
            }
        }
        // Each filter returns the input list itself when nothing matches, so filtering never
        // empties a non-empty list.
        return maxLevelResult.isEmpty() ? results : maxLevelResult;
    }

    /**
     * stay only with status 0
     *
     * @param results    List of serviceInfo
     * @return StatusZeroResults
     */
    public List<ServiceEntry> keepStatusZero(List<ServiceEntry> results) {
        List<ServiceEntry> statusZeroResults = new ArrayList<>();
        for (ServiceEntry result : results) {
            if (result.status == 0) {
                statusZeroResults.add(result);
            }
        }
        return statusZeroResults.isEmpty() ? results : statusZeroResults;
    }

    /**
     * stay only enabled results
     *
     * @param results    List of serviceInfo
     * @return tmpResults
     */
    public List<ServiceEntry> keepEnabled(List<ServiceEntry> results) {
        List<ServiceEntry> tmpResults = new ArrayList<>();
        for (ServiceEntry result : results) {
            // Only the value 1 counts as enabled.
            if (result.enabled == 1) {
                tmpResults.add(result);
            }
        }
        return tmpResults.isEmpty() ? results : tmpResults;
    }

    /**
     * stay only the non-negative
     *
     * @param results    List of serviceInfo
     * @return tmpResults
     */
    public List<ServiceEntry> keepNonNegative(List<ServiceEntry> results) {
        List<ServiceEntry> tmpResults = new ArrayList<>();
        for (ServiceEntry result : results) {
            // Position 0 is kept; only negative positions are dropped.
            if (result.position > -1) {
                tmpResults.add(result);
            }
        }

        return tmpResults.isEmpty() ? results : tmpResults;
    }


}
