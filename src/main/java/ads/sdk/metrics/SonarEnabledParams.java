/*
 * Parameter map preset with sonar_enabled mapped to the integer 1.
 */
package ads.sdk.metrics;

import java.util.HashMap;

public class SonarEnabledParams extends HashMap<String, Object>
{
  public SonarEnabledParams(PingSession pingSession)
  {
    put("sonar_enabled", 1);
  }
}
