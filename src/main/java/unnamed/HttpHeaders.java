package unnamed;

import java.util.Map;

/**
 * Represents the HTTP headers that will be sent to the server.
 */
public interface HttpHeaders {
  /**
   * Retrieve a dictionary of headers.
   *
   * @return A dictionary of String header names to their String header values.
   */
  Map<String, String> getHeaders();

  /**
   * A deprecated default set of headers.
   */
  @Deprecated
  HttpHeaders DEPRECATED_DEFAULT_HEADERS = new DeprecatedHeaders();

  /**
   * The default set of headers, built with {@link HeadersBuilder.Builder}.
   */
  HttpHeaders DEFAULT_HEADERS = new HeadersBuilder.Builder().build();
}
