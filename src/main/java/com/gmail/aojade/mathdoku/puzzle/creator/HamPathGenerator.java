/*
 * Produces a random Hamiltonian path over a dimension by dimension grid: a sequence that visits
 * each cell once, with every step going to an orthogonal neighbour. Cells are Node objects joined
 * as a doubly linked list. initNodes first links them row by row in snake order. generate then
 * applies dimension squared backbite moves, each rewiring the start or the end of the list, and
 * copies positions from _startNode onward into the caller's array. _startNode, _endNode and the
 * two previous-end fields are shared state that backbite keeps in step.
 */
package com.gmail.aojade.mathdoku.puzzle.creator;

import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * ハミルトンパスを生成します。
 * 
 */
class HamPathGenerator {
    
    private static class Node {
        final int row;
        final int col;
        Node prev;
        Node next;
        
        Node(int rowIndex, int colIndex) {
            this.row = rowIndex;
            this.col = colIndex;
        }
        
        /**
         * 前後入れ替えます。
         */
        void swapPrevNext() {
            final Node tmp = prev;
            prev = next;
            next = tmp;
        }
    }

    /**
     * 盤面の一辺のセルの数
     */
    private final int _dimension;
    
    private final Node[][] _nodes;
    
    private final List _adjacentNodeList;

    private Node _startNode;
    
    private Node _endNode;

    /**
     * The start node before the latest start-side move, used to avoid making it the start again
     * right away.
     */
    private Node _prevStartNode;
    
    private Node _prevEndNode;
    
    private final Rng _rng;
    
    private final Position[] _posBuf;
    
    /**
     * コンストラクタ
     * 
     * @param dimension 盤面の一辺のセルの数
     */
    HamPathGenerator(int dimension) {
        _dimension = dimension;
        _nodes = new Node[dimension][dimension];
        for (int row = 0; row < dimension; ++row) {
            for (int col = 0; col < dimension; ++col) {
                _nodes[row][col] = new Node(row, col);
            }
        }
        _adjacentNodeList = new ArrayList();
        _rng = new Rng(System.nanoTime());
        _posBuf = new Position[dimension * dimension];
    }
    
    /**
     * パスの端のノードを無作為に選んだ隣接ノードにつなぎ替えます。
     * 
     * @param prev trueならばstartNode側をつなぎ替えます。
     *                 falseならばendNode側をつなぎ替えます。
     */
    private void backbite(boolean prev) {
        final Node pathNode;
        final Node chainNode;
        if(prev) {
            pathNode = _startNode;
            // chainNode is the end's only path neighbour; joining the end to it would leave the
            // path unchanged, so it is excluded below.
            chainNode = pathNode.next;
        } else {
            pathNode = _endNode;
            chainNode = pathNode.prev;
        }
        
        _adjacentNodeList.clear();
        
        // 左のノード
        final Node leftNode = this.getLeftNode(pathNode);
        if(leftNode != null && leftNode != chainNode) {
            _adjacentNodeList.add(leftNode);
        }

        // 右のノード
        final Node rightNode = this.getRightNode(pathNode);
        if(rightNode != null && rightNode != chainNode) {
            _adjacentNodeList.add(rightNode);
        }

        // 上のノード
        final Node aboveNode = this.getAboveNode(pathNode);
        if(aboveNode != null && aboveNode != chainNode) {
            _adjacentNodeList.add(aboveNode);
        }

        // 下のノード
        final Node belowNode = this.getBelowNode(pathNode);
        if(belowNode != null && belowNode != chainNode) {
            _adjacentNodeList.add(belowNode);
        }

        // The index from nextN is used directly in the list, so at least one neighbour must be
        // collected; that holds for a dimension of 2 or more.
        final int selectedIdx = _rng.nextN(_adjacentNodeList.size());
        Node selectedNode = (Node) _adjacentNodeList.get(selectedIdx);
        
        if(prev) {
            Node selectedNodeChainNode = selectedNode.prev;
            // If the move would restore the start from before the previous start-side move, that
            // neighbour is dropped and one redraw is made from the rest; when it is the only
            // neighbour, the repeat is accepted.
            if(selectedNodeChainNode == _prevStartNode && _adjacentNodeList.size() > 1) {
                _adjacentNodeList.remove(selectedIdx); // 前回と同じ選択の場合は、やり直し。
                selectedNode = (Node) _adjacentNodeList.get(_rng.nextN(_adjacentNodeList.size()));
                selectedNodeChainNode = selectedNode.prev;
            }
            // Linking the start to a neighbour would close a loop, so the edge into that neighbour
            // is cut and the segment from the old start to the cut is reversed. Example: in path
            // a-b-c-d-e with a next to d, the edge c-d is cut, a..c is reversed to c-b-a, and a is
            // joined to d, giving c-b-a-d-e with c as the new start.
            selectedNode.prev.next = null;
            selectedNode.prev = null;
            Node tmp = pathNode;
            // Swapping prev and next on every node from the old start to selectedNodeChainNode
            // reverses that segment; tmp.next is saved first because the swap changes it.
            for (;;) {
                final Node tmpNext = tmp.next;
                tmp.swapPrevNext();
                if (tmp == selectedNodeChainNode) {
                    break;
                }
                tmp = tmpNext;
            }
            pathNode.next = selectedNode;
            selectedNode.prev = pathNode;
            _prevStartNode = _startNode;
            _startNode = selectedNodeChainNode;
        } else {
            // Mirror of the start-side move: the neighbour's successor becomes the new end, and
            // the segment from the old end back to it is reversed.
            Node selectedNodeChainNode = selectedNode.next;
            if(selectedNodeChainNode == _prevEndNode && _adjacentNodeList.size() > 1) {
                _adjacentNodeList.remove(selectedIdx); // 前回と同じ選択の場合は、やり直し。
                selectedNode = (Node) _adjacentNodeList.get(_rng.nextN(_adjacentNodeList.size()));
                selectedNodeChainNode = selectedNode.next;
            }
            selectedNode.next.prev = null;
            selectedNode.next = null;
            Node tmp = pathNode;
            for (;;) {
                final Node tmpPrev = tmp.prev;
                tmp.swapPrevNext();
                if (tmp == selectedNodeChainNode) {
                    break;
                }
                tmp = tmpPrev;
            }
            pathNode.prev = selectedNode;
            selectedNode.next = pathNode;
            _prevEndNode = _endNode;
            _endNode = selectedNodeChainNode;
        }
    }
    
    /**
     * 与えられたノードの上のノードを返します。
     * 
     * @param node ノード
     * @return 上のノード。<code>node</code>が1番上のノードの場合はnull。
     */
    private Node getAboveNode(Node node) {
        if(node.row > 0) {
            return _nodes[node.row - 1][node.col];
        }
        return null;
    }
    
    /**
     * 与えられたノードの下のノードを返します。
     * 
     * @param node ノード
     * @return 下のノード。<code>node</code>が最下行のノードの場合はnull。
     */
    private Node getBelowNode(Node node) {
        if(node.row < _dimension - 1) {
            return _nodes[node.row + 1][node.col];
        }
        return null;
    }

    /**
     * 与えられたノードの左のノードを返します。
     * 
     * @param node ノード
     * @return 左のノード。<code>node</code>が最左列のノードの場合はnull。
     */
    private Node getLeftNode(Node node) {
        if(node.col > 0) {
            return _nodes[node.row][node.col - 1];
        }
        return null;
    }
    
    /**
     * 与えられたノードの右のノードを返します。
     * 
     * @param node ノード
     * @return 右のノード。<code>node</code>が最右列のノードの場合はnull。
     */
    private Node getRightNode(Node node) {
        if(node.col < _dimension - 1) {
            return _nodes[node.row][node.col + 1];
        }
        return null;
    }
    
    /**
     * ノードをとりあえず一筆書きするパスでつなぐ。
     */
    private void initNodes() {
        
        // 行ごとに向きを変えながらノードを横方向につなぐ。
        final int dim = _dimension;
        final Position[] posBuf = _posBuf;
        final Position pos; 
        {
            int posBufIdx = 0;
            for(int rowIdx = 0; rowIdx < dim; ++rowIdx) {
                // Even rows run left to right and odd rows right to left, so consecutive cells are
                // always neighbours and the starting list is already a valid Hamiltonian path.
                if((rowIdx & 1) == 0) {
                    for(int colIdx = 0; colIdx < dim; ++colIdx) {
                        posBuf[posBufIdx++] = Position.get(rowIdx, colIdx);
                    }
                } else {
                    for(int colIdx = dim - 1; colIdx >= 0; --colIdx) {
                        posBuf[posBufIdx++] = Position.get(rowIdx, colIdx);
                    }
                }
            }
            
            pos = posBuf[0];
            _startNode = _nodes[pos.row][pos.col];

            final Position endPos = posBuf[posBuf.length - 1];
            _endNode = _nodes[endPos.row][endPos.col];
            _prevStartNode = null;
            _prevEndNode = null;
        }
        Node node;
        Node prevNode = null;
        // Links the nodes in buffer order; every node's prev and next are overwritten, which
        // clears any links left by an earlier generate.
        for(int posBufIdx = 0; posBufIdx < posBuf.length; ++posBufIdx) {
            final Position posCp = posBuf[posBufIdx];
            node = _nodes[posCp.row][posCp.col];
            if(prevNode != null) {
                prevNode.next = node;
            }
            node.prev = prevNode;
            node.next = null;
            prevNode = node;
        }
    }
    
    /**
     * ハミルトンパスを生成します。
     * 
     * @param path 開始位置から終了位置の経路を保持する<code>Position[]</code>
     */
    void generate(Position[] path) {
        
        final int dim = _dimension;
        final int posCnt = dim * dim;

        this.initNodes();
    
        for(int i = 0; i < posCnt; ++i) {
            // next2() == 0 picks the start side; any other value picks the end side.
            this.backbite(_rng.next2() == 0);
        }

        Node node = _startNode;
        int pathIdx = 0;
        // path must hold at least dimension squared entries; the walk follows next links from
        // _startNode to the end node, whose next is null.
        do {
            path[pathIdx++] = Position.get(node.row, node.col);
        } while((node = node.next) != null);
    }
}
