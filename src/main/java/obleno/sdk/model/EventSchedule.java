package obleno.sdk.model;

import java.util.List;
import java.util.Map;

/**
 * Provides a holder for events to be played at <code>timeInMillis</code><br/>.
 * It is also possible to have multiple events at the same time.
 */
public class EventSchedule
{
  /**
   * duration is accepted but not stored.
   */
  public int offset;
  /**
   * Keys are times in milliseconds; each may hold several URLs fired together.
   */
  public Map<Long, List<String>> urlsByTime;

  public EventSchedule(int offsetMillis, int duration, Map<Long, List<String>> urls)
  {
    this.offset = offsetMillis;
    this.urlsByTime = urls;
  }
}
