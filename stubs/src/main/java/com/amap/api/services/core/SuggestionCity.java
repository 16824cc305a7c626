// Stand-in for the AMap search SDK's SuggestionCity: a city suggested when a search finds nothing
// (the stand-in never suggests one).
package com.amap.api.services.core;

public class SuggestionCity {
}
