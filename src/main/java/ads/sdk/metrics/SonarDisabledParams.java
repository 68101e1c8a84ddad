/*
 * Parameter map preset with sonar_enabled mapped to the integer 0.
 */
package ads.sdk.metrics;

import java.util.HashMap;

public class SonarDisabledParams extends HashMap<String, Object>
{
  public SonarDisabledParams(PingSession pingSession)
  {
    put("sonar_enabled", 0);
  }
}
