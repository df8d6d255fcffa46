package app.dornerix.raagadb.domain.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Domain model representing a Raaga entity.
 */
@Serializable
@Entity(tableName = "raagas_table")
data class Raaga(
    /**
     * The unique identifier for this Raaga record.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    /**
     * The name of the Raaga.
     */
    @ColumnInfo(name = "raaga_name")
    val name: String,

    /**
     * Alternative names or spellings of the Raaga.
     */
    @ColumnInfo(name = "raaga_synonym")
    val synonym: String,

    /**
     * The Mela (parent scale) classification number of the Raaga.
     */
    @ColumnInfo(name = "raaga_mela")
    val mela: Int,

    /**
     * Indicates whether this Raaga is itself a Mela (parent scale).
     */
    @ColumnInfo(name = "raaga_is_mela")
    val isMela: Boolean = false,

    /**
     * The name of the Melachakra of which this Raaga is a part of.
     */
    @ColumnInfo(name = "raaga_mela_chakra")
    val melaChakra: String,

    /**
     * The arohana (ascending scale) notation.
     */
    @ColumnInfo(name = "raaga_aaroha")
    val aaroha: String,

    /**
     * The avarohana (descending scale) notation.
     */
    @ColumnInfo(name = "raaga_avaroha")
    val avaroha: String,

    /**
     * Categories or characteristics associated with this Raaga.
     */
    @ColumnInfo(name = "raaga_tags")
    val tags: String,

    /**
     * A detailed description of the Raaga.
     */
    @ColumnInfo(name = "raaga_description")
    val description: String,

    /**
     * Additional information about the Raaga.
     */
    @ColumnInfo(name = "raaga_information")
    val information: String,

    /**
     * User preference to mark this Raaga as a favorite.
     */
    @ColumnInfo(name = "raaga_is_favourite")
    val isFavourite: Boolean = false,
)
