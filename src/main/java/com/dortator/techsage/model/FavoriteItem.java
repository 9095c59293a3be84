/*
 * One saved favourite, the element type of MainActivity's favoriteList. The favourites themselves
 * live as files under cache/Emocao/Fav, so the list holds nothing yet.
 */
package com.dortator.techsage.model;

public class FavoriteItem {
}
